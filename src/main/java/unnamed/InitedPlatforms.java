/*
 * Process-wide set of ad platforms marked as initialized, which is only added to and checked for
 * emptiness.
 */
package unnamed;

import com.brinedor.adlib.platforms.AdPlatform;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * 已初始化的广告平台
 */
public class InitedPlatforms {
    /**
     * A synchronized wrapper lets add and isEmpty be called from different threads; adding a
     * platform twice keeps a single entry.
     */
    private static final Set<AdPlatform> platforms = Collections.synchronizedSet(EnumSet.noneOf(AdPlatform.class));

    public static boolean isEmpty() {
        return platforms.isEmpty();
    }

    public static void add(AdPlatform platform) {
        platforms.add(platform);
    }
}
