/*
 * Picks a banner height in dp from the screen's height in dp.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

public class BannerSize {
    /**
     * 横幅高度(dp):屏高不超过400dp为32,不超过720dp为50,否则为90
     */
    public static int getHeightDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 1920 px at density 3.0 is 640 dp, which gives 50.
        float heightDp = metrics.heightPixels / metrics.density;
        return heightDp <= 400 ? 32 : heightDp <= 720 ? 50 : 90;
    }
}
