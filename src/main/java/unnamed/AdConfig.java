/*
 * Holds the ad placement configuration and the ad switches for this run. load reads the JSON last
 * kept under "config" in the adlib_config preferences and falls back to assets/config.json. On any
 * read or parse failure it starts from an empty object, so the constructor gets a usable config
 * whose missing data array becomes an empty one. update replaces the placements and writes them
 * back under the same key, so the next load picks them up. Kind switches, show limits, click
 * counts and registered native classes live only in memory, in maps read and written by
 * synchronized methods.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;
import com.brinedor.adlib.utils.CommUtil;
import com.peldevo.www.utils.Util;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告配置:设备保存的最近一次在线配置,没有时为assets/config.json。
 * 配置为 {"version":N, "group_id":N, "data":[{"location","kind","platform","unit","delay"}, ...]}
 */
public class AdConfig {
    /**
     * Must name the same preferences file that load reads, or updates written here would never be
     * loaded again.
     */
    private final SharedPreferences prefs;
    private int version;
    private int groupId;
    /**
     * Array of placement objects; getLocation, getDelay and getDefaultAppBackLocation scan it from
     * the start, and update swaps it as a whole.
     */
    private JSONArray locations;
    private boolean adEnable = true;
    private boolean rewardAdEnable = true;
    /**
     * A kind with no entry counts as enabled, so only explicitly disabled kinds are off.
     */
    private final Map<AdKind, Boolean> kindEnable = new EnumMap<AdKind, Boolean>(AdKind.class);
    private int intervalSeconds = 0;
    /**
     * A kind with no entry has no limit: getMaxShowTimes reports Integer.MAX_VALUE for it.
     */
    private final Map<AdKind, Integer> maxShows = new EnumMap<AdKind, Integer>(AdKind.class);
    /**
     * Counters keyed by platform, kind and location joined with slashes, so each triple has its
     * own count.
     */
    private final Map<String, Integer> clicks = new HashMap<String, Integer>();
    private final Map<AdPlatform, Class<? extends BaseInterstitialActivity>> nativeActivities = new EnumMap<AdPlatform, Class<? extends BaseInterstitialActivity>>(AdPlatform.class);
    private final Map<AdPlatform, Class<? extends BaseNativeBannerView>> nativeBannerViews = new EnumMap<AdPlatform, Class<? extends BaseNativeBannerView>>(AdPlatform.class);
    private JSONObject initData;
    /**
     * Written from the advertising ID callback and read by getUserId; volatile so a value stored
     * on another thread is seen by readers, and null until the callback has stored one.
     */
    private volatile String advertisingId;

    private AdConfig(Context context, JSONObject config) {
        prefs = context.getSharedPreferences("adlib_config", Context.MODE_PRIVATE);
        version = config.optInt("version", 0);
        groupId = config.optInt("group_id", 0);
        // optJSONArray gives null when "data" is missing or is not an array, which the next check
        // turns into an empty array.
        locations = config.optJSONArray("data");
        if (locations == null) {
            locations = new JSONArray();
        }
        // Only starts the advertising ID request; getUserId returns null until onResult has stored
        // a value.
        Util.getGoogleAdid(context, new Util.GetGoogleAdidCallBack() {
            @Override
            public void onResult(String googleAdid) {
                advertisingId = googleAdid;
            }
        });
    }

    public static AdConfig load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("adlib_config", Context.MODE_PRIVATE);
        // Null until update has kept a configuration at least once, and then the asset file is
        // read instead.
        String kept = prefs.getString("config", null);
        JSONObject config = null;
        try {
            config = new JSONObject(kept != null ? kept : CommUtil.readAssetsFile(context.getAssets(), "config.json"));
        } catch (Exception e) {
            AdLog.error("no ad config: " + e);
            config = new JSONObject();
        }
        return new AdConfig(context, config);
    }

    /**
     * 应用在线配置并保存到设备
     */
    public synchronized void update(JSONArray data, int version) {
        this.locations = data;
        this.version = version;
        try {
            // The kept JSON reuses the current groupId, so the group read at load survives an
            // update that brings only data and version; apply writes to disk asynchronously.
            prefs.edit().putString("config", new JSONObject().put("version", version).put("group_id", groupId).put("data", data).toString()).apply();
        } catch (Exception e) {
            AdLog.error("cannot keep ad config: " + e);
        }
    }

    public synchronized JSONArray getLocations() {
        return locations;
    }

    /**
     * Returns the first placement whose "location" matches, so a duplicated name resolves to its
     * earliest entry; null when none matches.
     */
    public synchronized JSONObject getLocation(String location) {
        for (int i = 0; i < locations.length(); i++) {
            JSONObject item = locations.optJSONObject(i);
            if (item != null && location.equals(item.optString("location"))) return item;
        }
        return null;
    }

    public int getVersion() {
        return version;
    }

    public boolean isAdEnable() {
        return adEnable;
    }

    public void setAdEnable(boolean enable) {
        adEnable = enable;
    }

    public boolean isRewardAdEnable() {
        return rewardAdEnable;
    }

    public void setRewardAdEnable(boolean enable) {
        rewardAdEnable = enable;
        // The reward switch also turns the reward_video and video kinds on or off, so
        // isAdEnable(kind) follows it.
        setAdEnable(AdKind.reward_video, enable);
        setAdEnable(AdKind.video, enable);
    }

    public void setAppBackAdEnable(boolean enable) {
        setAdEnable(AdKind.app_back, enable);
    }

    public synchronized boolean isAdEnable(AdKind kind) {
        Boolean enable = kindEnable.get(kind);
        // A kind never set returns true; only a stored false disables it.
        return enable == null || enable;
    }

    public synchronized void setAdEnable(AdKind kind, boolean enable) {
        kindEnable.put(kind, enable);
    }

    /**
     * 广告位的展示延迟(毫秒)
     */
    public int getDelay(String location) {
        JSONObject item = getLocation(location);
        // 0 both for an unknown placement and for one without a "delay" field.
        return item == null ? 0 : item.optInt("delay", 0);
    }

    /**
     * 默认的返回广告位:第一个app_back类型的广告位
     */
    public synchronized String getDefaultAppBackLocation() {
        for (int i = 0; i < locations.length(); i++) {
            JSONObject item = locations.optJSONObject(i);
            // Matches the kind by the enum constant's name, so the stored "kind" text must equal
            // it exactly.
            if (item != null && AdKind.app_back.name().equals(item.optString("kind"))) return item.optString("location");
        }
        return null;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupName(String groupName) {
        prefs.edit().putString("group_name", groupName).apply();
    }

    public String getGroupName() {
        return prefs.getString("group_name", null);
    }

    public String getUserType() {
        // The empty default is the value that UserType.resolve treats as unset.
        return prefs.getString("user_type", "");
    }

    public void setUserType(String userType) {
        prefs.edit().putString("user_type", userType).apply();
    }

    public void setInitData(JSONObject initData) {
        this.initData = initData;
    }

    /**
     * 插屏最小间隔(秒)
     */
    public void setInterstitialInterval(int seconds) {
        intervalSeconds = seconds;
    }

    public int getInterstitialInterval() {
        return intervalSeconds;
    }

    /**
     * 每次启动的最多展示次数
     */
    public synchronized void setMaxShowTimes(AdKind kind, int times) {
        maxShows.put(kind, times);
    }

    public synchronized int getMaxShowTimes(AdKind kind) {
        Integer times = maxShows.get(kind);
        // Example: with no limit set for a kind, the result is Integer.MAX_VALUE, which no show
        // count can reach.
        return times == null ? Integer.MAX_VALUE : times;
    }

    public synchronized void addAdClick(AdPlatform platform, AdKind kind, String location) {
        String key = platform + "/" + kind + "/" + location;
        Integer count = clicks.get(key);
        clicks.put(key, count == null ? 1 : count + 1);
    }

    public synchronized int getAdClickCount() {
        int total = 0;
        // Sums the counters across every platform, kind and location.
        for (int count : clicks.values()) total += count;
        return total;
    }

    public synchronized int getAdClickCount(AdPlatform platform, AdKind kind, String location) {
        Integer count = clicks.get(platform + "/" + kind + "/" + location);
        return count == null ? 0 : count;
    }

    public boolean isNewUser() {
        // Delegates to LaunchRecord, which reports false until it has been initialized.
        return LaunchRecord.getInstance().isNewUser();
    }

    public String getUserId() {
        return advertisingId;
    }

    public synchronized void registerNativeInterstitialActivity(AdPlatform platform, Class<? extends BaseInterstitialActivity> cls) {
        nativeActivities.put(platform, cls);
    }

    public synchronized Class<? extends BaseInterstitialActivity> getNativeInterstitialActivity(AdPlatform platform) {
        return nativeActivities.get(platform);
    }

    public synchronized void registerNativeBannerView(AdPlatform platform, Class<? extends BaseNativeBannerView> cls) {
        nativeBannerViews.put(platform, cls);
    }

    public synchronized Class<? extends BaseNativeBannerView> getNativeBannerView(AdPlatform platform) {
        return nativeBannerViews.get(platform);
    }
}
