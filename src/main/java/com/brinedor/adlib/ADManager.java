/*
 * Singleton facade that checks the ad enabled state and forwards ad operations to AdManageHelper,
 * mostly posting them to the main thread through AdCore. Setup loads AdConfig from the context,
 * sets up the shared ImageLoader and a connectivity monitor, counts a launch, sets up the helper
 * and can post a request for online config, whose decrypted response is handed to
 * helper.updateConfig. Until AdConfig exists, enabled state comes from the adEnabled and
 * rewardAdEnabled fields; after that it is read from the config. Network callbacks call
 * onNetworkChanged, which on a change to available re-requests config and notifies the helper.
 * Many public calls first track an event carrying the location and the enabled flag.
 */
package com.brinedor.adlib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.common.AdManageHelper;
import com.brinedor.adlib.common.BooleanResultListener;
import com.brinedor.adlib.common.ExitViewListener;
import com.brinedor.adlib.common.ExtendedConfigListener;
import com.brinedor.adlib.common.NativeAdDisplayHelper;
import com.brinedor.adlib.common.NativeAdLoadListener;
import com.brinedor.adlib.common.VideoAdListener;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;
import com.brinedor.adlib.utils.CommUtil;
import com.brinedor.adlib.utils.NetUtil;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdConfig;
import unnamed.AdCore;
import unnamed.AdLibThread;
import unnamed.AdLog;
import unnamed.ApiUrl;
import unnamed.BannerSize;
import unnamed.ConfigCipher;
import unnamed.EventTracker;
import unnamed.InitedPlatforms;
import unnamed.LaunchRecord;
import unnamed.RewardListener;
import unnamed.UserType;

/**
 * One shared instance holds the config, the helper and the network state for the whole process,
 * and every public entry point reads or changes them.
 */
public final class ADManager {

    /**
     * Created lazily by getInstance on the first call and reused after that.
     */
    private static ADManager instance = null;
    /**
     * Stays null until the private init(Context) runs, and every init variant uses it as the sign
     * that environment setup is done. Most getters and setters fall back to defaults or do nothing
     * while it is null.
     */
    private AdConfig adConfig = null;
    private Context context = null;
    private AdManageHelper helper = new AdManageHelper();
    /**
     * Copied from the config during environment setup; isAdEnable reads this field only while
     * adConfig is null.
     */
    private boolean adEnabled = true;
    /**
     * Used by isRewardAdEnable only while adConfig is null; after that the config decides.
     */
    private boolean rewardAdEnabled = true;
    private AdCore adCore = AdCore.getInstance();
    /**
     * Defaults to true and is overwritten by the init variants. onNetworkChanged reads it to
     * decide whether regaining a network also re-requests the online config.
     */
    private boolean requestOnlineConfig = true;

    /**
     * Last network state seen by this class. It starts false, is set true by initNetworkMonitor
     * when a connected network is found, and is compared in onNetworkChanged to detect a change
     * from unavailable to available.
     */
    private boolean networkAvailable=false;

    /**
     * Start time shared by init and onAppCreate; CommUtil.secondsToStart turns it into the elapsed
     * value of their timing events.
     */
    static long initStartTime = 0L;

    private ADManager() {
    }

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    /**
     * Returns null before environment setup has stored a context.
     */
    public Context getApplicationContext() {
        if (context==null) return null;
        return context.getApplicationContext();
    }

    /**
     * The context is stored and the config loaded before anything else, so the helper receives a
     * config and the enabled fallbacks match it.
     */
    private void init(Context context) {
        this.context = context;
        adCore.setApplicationContext(context.getApplicationContext());
        adConfig = AdConfig.load(context);
        helper.setConfig(adConfig);
        adEnabled = adConfig.isAdEnable();
        rewardAdEnabled = adConfig.isRewardAdEnable();

        // The image loader is configured only when it has not been initialised yet, so a
        // configuration set up earlier is kept. Memory cache is 10*1024*1024 = 10,485,760 bytes,
        // disk cache is 30 MiB in at most 1000 files, and LIFO serves the newest request first.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .memoryCacheSize(10*1024*1024)
                    .diskCacheSize(30*1024*1024)
                    .diskCacheFileCount(1000)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);
        }

        // Reads the current connectivity once and, on API 24 and above, registers the callback
        // that drives onNetworkChanged.
        initNetworkMonitor(context);
        AdLog.info("AdLib环境初始化完成");
    }

    public void init(Context context, InitOptions options) {
        // Recorded first, so the timing event also covers environment setup when this is the first
        // init.
        initStartTime = System.currentTimeMillis();
        // Only the first call in a process does environment setup; later calls reuse the loaded
        // config and context.
        if (adConfig == null) {
            init(context);
        }

        // LaunchRecord is initialised and a launch counted on every call, including repeated
        // calls.
        LaunchRecord.getInstance().init(context);
        LaunchRecord.getInstance().countLaunch();

        // If both general and reward ads are off, initialisation stops after the LaunchRecord steps,
        // before any helper setup or config request.
        if (!isAdEnable() && !isRewardAdEnable()) {
            EventTracker.log("AD library disabled and stop init");
            AdLog.info("广告已禁用");
            return;
        }

        // Helper setup and the online config request run only while InitedPlatforms.isEmpty() holds. A
        // repeated init after that only re-runs the LaunchRecord steps and the timing event.
        if (InitedPlatforms.isEmpty()) {
            helper.init(this, options);
            logNetworkState();

            // Stored before the request so that later network changes follow the same choice.
            requestOnlineConfig = options.isRequestOnlineConfig();
            if (requestOnlineConfig) {
                requestNetConfig();
            }
        }

        // Sent for first and repeated calls alike, but not when both ad flags are off, because
        // that case returns earlier.
        EventTracker.track("init_take_time", "time", CommUtil.secondsToStart(initStartTime) + "");
    }

    /**
     * Environment setup runs on the calling thread, so the config exists when this returns; the
     * remaining steps run on an AdLibThread. This variant sends no timing event.
     */
    public void initAsync(final Context context, final InitOptions options) {
        if (adConfig == null) {
            init(context);
        }

        // Assigned before AdLibThread is started, so onNetworkChanged can see the flag even if the
        // runnable has not run yet.
        requestOnlineConfig = options.isRequestOnlineConfig();

        // The LaunchRecord initialisation, the enabled checks and the helper setup run inside this
        // runnable, after initAsync has already returned.
        new AdLibThread(new Runnable() {
            @Override
            public void run() {
                // Uses the stored context from the first environment setup rather than the
                // parameter, which differ if an earlier init used another context.
                LaunchRecord.getInstance().init(ADManager.this.context);
                LaunchRecord.getInstance().countLaunch();

                if (!isAdEnable() && !isRewardAdEnable()) {
                    AdLog.info("广告已禁用");
                    return;
                }

                // Same guard as init, but here it also ends the runnable without any event.
                if (!InitedPlatforms.isEmpty()){
                    return;
                }

                helper.init(ADManager.this, options);
                logNetworkState();

                if (options.isRequestOnlineConfig()) {
                    requestNetConfig();
                }
            }
        }).start();
    }

    /**
     * This does nothing if any init variant has already created the config. It sets up only the
     * environment and the optional config request, and never calls helper.init(this, options).
     */
    public void onAppCreate(Context context, boolean requestOnlineConfig) {
        // Environment setup and the optional config request happen only on the first call; later
        // calls do nothing.
        if (adConfig == null) {
            initStartTime = System.currentTimeMillis();
            init(context);
            this.requestOnlineConfig = requestOnlineConfig;
            if (requestOnlineConfig) {
                requestNetConfig();
            }
            // Sent only on the call that did the setup.
            EventTracker.track("app_create_take_time", "time", CommUtil.secondsToStart(initStartTime) + "");
        }
    }

    /**
     * Unlike init(), this calls helper.init(this, options) without checking
     * InitedPlatforms.isEmpty(), so a second call sets the helper up again.
     */
    public void initAfterLaunch(Context context, InitOptions options) {
        // A local start time, so the event measures this call, including onAppCreate when it runs
        // from here.
        long start = System.currentTimeMillis();
        if (adConfig == null) {
            // Passes the application context and the option's request flag, so onAppCreate may
            // already post the config request.
            onAppCreate(context.getApplicationContext(), options.isRequestOnlineConfig());
        }

        // Unlike onAppCreate, LaunchRecord receives the context passed in rather than its
        // application context.
        LaunchRecord.getInstance().init(context);
        LaunchRecord.getInstance().countLaunch();

        if (!isAdEnable() && !isRewardAdEnable()) {
            EventTracker.log("AD library disabled and stop init");
            AdLog.info("广告已禁用");
            return;
        }

        helper.init(this, options);
        logNetworkState();
        EventTracker.track("init_after_take_time", "time", CommUtil.secondsToStart(start) + "");
    }

    public boolean isInited() {
        // Both the local config and the InitedPlatforms state must be present; a config alone is not
        // enough.
        return adConfig != null && !InitedPlatforms.isEmpty();
    }

    /**
     * Returns silently until environment setup has stored both context and config. Otherwise it
     * sends device, app and group fields as form parameters to ApiUrl.CONFIG.
     */
    public void requestNetConfig(){
        if (context == null || adConfig == null) return;

        // The tracking event is sent only outside debug mode, while the request URL is added to
        // the log only in debug mode.
        if (!adCore.isDebug()) {
            EventTracker.track(EventLevel.normal, "Do AD request");
        }
        AdLog.info("请求广告配置" + (adCore.isDebug() ? ApiUrl.CONFIG : ""));
        int stdAdGroupId = adConfig.getGroupId();
        final String appVer = CommUtil.getAppVer(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("country", CommUtil.getCountryCode());
        params.put("language", CommUtil.getLangCode());
        params.put("appver", appVer);
        params.put("appvcode", "" + CommUtil.getAppVerCode(context));
        params.put("appid", CommUtil.getPackageName(context));
        params.put("os", "android");
        params.put("deviceid", "" + CommUtil.getDeviceId(context));
        params.put("groupid", "" + stdAdGroupId);
        // The stored user type is mapped through UserType.resolve, so requestNewUserTypeConfig
        // changes this field before it re-requests.
        params.put("usertype", UserType.resolve(adConfig.getUserType()));

        // The timeout is 2 * 60 * 1000 = 120,000 ms. The callback below either updates the helper
        // or reports through onError.
        NetUtil.doPost(ApiUrl.CONFIG, 2 * 60 * 1000, params, new NetUtil.Callback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject objJson = new JSONObject(data);
                    // A missing code reads as 0, which fails the check below and is reported as
                    // "data wrong".
                    int code = JSONUtils.getInt(objJson, "code", 0);
                    String strData = JSONUtils.getString(objJson, "data", null);
                    // response payload is encrypted
                    strData = ConfigCipher.decrypt("PLACEHOLDER_KEY", strData);
                    // The decrypted text must itself be JSON; if parsing throws, the outer catch
                    // reports the exception message through onError.
                    JSONObject obj = new JSONObject(strData);
                    int version = JSONUtils.getInt(obj, "version", 0);
                    JSONArray configJsonArray = JSONUtils.getJSONArray(obj, "data", null);

                    // All three conditions must hold. For example, code 200 with an empty data
                    // array still goes to onError("data wrong").
                    if (code == 200 && configJsonArray != null && configJsonArray.length() > 0) {
                        EventTracker.track("AD Config Got", new EventTracker.Params("version", "" + version).put("appver", appVer).put("param", appVer + "##" + version));
                        // A failure while reading the configs block is ignored here, so the helper
                        // update below still runs.
                        try {
                            JSONObject configsObj = JSONUtils.getJSONObject(obj, "configs", null);
                            if (configsObj != null) {
                                // A configs object without a device entry turns test mode off,
                                // because the default is false.
                                adCore.setTestMode(JSONUtils.getBoolean(configsObj, "device", false));
                                adConfig.setGroupName(JSONUtils.getString(configsObj, "group", "unknown"));
                            }
                        } catch (Exception ex) {
                        }

                        AdLog.info("请求广告配置成功" + version);
                        // The helper gets both the config array and its version number.
                        helper.updateConfig(configJsonArray, version);
                    } else {
                        onError("data wrong");
                    }

                    // Runs after both branches, so init data is stored even after a "data wrong"
                    // report; a missing init_data entry stores null.
                    adConfig.setInitData(JSONUtils.getJSONObject(obj, "init_data", null));
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String err) {
                // Builds one message from network, country and error, for example "<network> -
                // <country> - data wrong", and sends its parts as separate event fields.
                String countryCode = CommUtil.getCountryCode();
                // getApplicationContext() is not null here, because requestNetConfig returns early
                // when context is null.
                String networkTypeText = CommUtil.getNetworkTypeText(getApplicationContext());
                String message = networkTypeText + " - " + countryCode + " - " + err;
                EventTracker.track("AD Config Request Error", new EventTracker.Params("message", message).put("area", countryCode + " - " + err).put("network", networkTypeText + "--" + countryCode).put("country", countryCode).put("err", "" + err).put("appver", appVer));
                AdLog.error("请求广告配置失败：" + err);
            }
        });
    }

    /**
     * NETWORK_NONE gives a "network disable" event with the country; any other type gives "network
     * enable" with the network type text.
     */
    private void logNetworkState() {
        int networkType = CommUtil.getNetworkType(context);
        if (networkType == CommUtil.NETWORK_NONE) {
            EventTracker.track("network disable", new EventTracker.Params("country", CommUtil.getCountryCode()));
        } else {
            EventTracker.track("network enable", new EventTracker.Params("network", CommUtil.getNetworkTypeText(networkType)).put("country", CommUtil.getCountryCode()));
        }
    }

    /**
     * Each lifecycle forward runs when either general or reward ads are enabled, because reward
     * ads can be on while isAdEnable() is false.
     */
    public void onCreate(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) helper.onCreate(activity);
    }

    public void onStart(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) helper.onStart(activity);
    }

    public void onResume(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) helper.onResume(activity);
    }

    public void onPause(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) helper.onPause(activity);
    }

    public void onStop(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) helper.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) helper.onDestroy(activity);
    }

    public boolean onBackPressed(final Activity activity) {
        // Short-circuits, so when both flags are off it returns false without asking the helper.
        return (isAdEnable() || isRewardAdEnable()) && helper.onBackPressed(activity);
    }

    public String getVersion() {
        return "1.2.21";
    }

    /**
     * The delay is looked up by tag, here the ad location. With no config or a delay of 0 or less
     * the runnable is posted at once; a delay of 500 posts it 500 ms later. A null runnable is
     * ignored.
     */
    private void runWithAdDelay(String tag, Runnable runnable) {
        if (runnable != null) {
            int delayMs = adConfig != null ? adConfig.getDelay(tag) : 0;
            if (delayMs <= 0) {
                adCore.runOnMainThread(runnable);
            } else {
                adCore.runOnMainThread(runnable, delayMs);
            }
        }
    }

    /**
     * Tracks the call with the combined flag, then asks the helper only when general or reward ads
     * are on.
     */
    public boolean isReady(String location) {
        boolean adEnable = isAdEnable() || isRewardAdEnable();
        EventTracker.track("call_manager_isReady:", new EventTracker.Params("location", location).put("ad_enable", adEnable + ""));
        return adEnable && helper.isReady(location);
    }

    /**
     * Loading accepts either flag, while the show methods each check a single flag.
     */
    public void loadAd(final String location) {
        boolean adEnable = isAdEnable() || isRewardAdEnable();
        EventTracker.track("call_manager_loadAd:", new EventTracker.Params("location", location).put("ad_enable", adEnable + ""));
        if (adEnable) {
            adCore.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    helper.loadAd(location);
                }
            });
        }
    }

    /**
     * Supplies an empty listener so the two-argument form always has one.
     */
    public void showInterstitial(String location) {
        showInterstitial(location, new BooleanResultListener() {
            @Override
            public void onResult(boolean result) {

            }
        });
    }

    /**
     * Checks only the general flag. When it is off, the listener gets false at once on the calling
     * thread; otherwise it gets the helper's result on the main thread after any configured delay.
     */
    public void showInterstitial(final String location, final BooleanResultListener listener) {
        boolean adEnable = isAdEnable();
        EventTracker.track("call_manager_showInterstitial:", new EventTracker.Params("location", location).put("ad_enable", adEnable + ""));
        if (adEnable) {
            runWithAdDelay(location, new Runnable() {
                @Override
                public void run() {
                    boolean result = helper.showInterstitial(location);
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    /**
     * The three private banner variants differ only in which helper overload they call; each runs
     * inside a main-thread runnable, so the event is tracked there.
     */
    private boolean showBannerInternal(String location) {
        boolean adEnable = isAdEnable();
        EventTracker.track("call_manager_showBanner:", new EventTracker.Params("location", location).put("ad_enable", adEnable + ""));
        return adEnable && helper.showBanner(location);
    }

    private boolean showBannerInContext(Context context, String location) {
        boolean adEnable = isAdEnable();
        EventTracker.track("call_manager_showBanner:", new EventTracker.Params("location", location).put("ad_enable", adEnable + ""));
        return adEnable && helper.showBanner(context, location);
    }

    private boolean showBannerInGroup(ViewGroup viewGroup, String location) {
        boolean adEnable = isAdEnable();
        EventTracker.track("call_manager_showBanner:", new EventTracker.Params("location", location).put("ad_enable", adEnable + ""));
        return adEnable && helper.showBanner(viewGroup, location);
    }

    /**
     * The enabled check and the helper call both run on the main thread, and the listener receives
     * the result there; a null listener is allowed, as the shorter overloads pass one.
     */
    public void showBanner(final String location, final BooleanResultListener listener) {
        adCore.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean result = showBannerInternal(location);
                if (listener != null) listener.onResult(result);
            }
        });
    }

    public void showBanner(final Context context, final String location, final BooleanResultListener listener) {
        adCore.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean result = showBannerInContext(context, location);
                if (listener != null) listener.onResult(result);
            }
        });
    }

    public void showBanner(final ViewGroup viewGroup, final String location, final BooleanResultListener listener) {
        adCore.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean result = showBannerInGroup(viewGroup, location);
                if (listener != null) listener.onResult(result);
            }
        });
    }

    public void showBanner(String location) {
        showBanner(location, null);
    }

    public void showBanner(Context context, String location) {
        showBanner(context, location, null);
    }

    public void showBanner(ViewGroup viewGroup, String location) {
        showBanner(viewGroup, location, null);
    }

    /**
     * No enabled check, so a banner can be hidden even after ads are disabled.
     */
    public void hideBanner() {
        EventTracker.log("call_manager_hideBanner:");
        adCore.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                helper.hideBanner();
            }
        });
    }

    /**
     * Like hideBanner, this forwards to the helper whatever the enabled state.
     */
    public void removeBanner(final String location) {
        EventTracker.log("call_manager_removeBanner:" + location);
        adCore.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                helper.removeBanner(location);
            }
        });
    }

    /**
     * Uses the per-location delay like showInterstitial, but returns no result to the caller.
     */
    public void showNativeAd(final String location, final NativeAdDisplayHelper displayHelper) {
        boolean adEnable = isAdEnable();
        EventTracker.track("call_manager_showNativeAd:", new EventTracker.Params("location", location).put("ad_enable", adEnable + ""));
        if (adEnable) {
            runWithAdDelay(location, new Runnable() {
                @Override
                public void run() {
                    helper.showNativeAd(location, displayHelper);
                }
            });
        }
    }

    /**
     * When general ads are off the listener is never called.
     */
    public void loadNativeAd(final String location, final NativeAdLoadListener listener) {
        boolean adEnable = isAdEnable();
        EventTracker.track("call_manager_loadNativeAd:", new EventTracker.Params("location", location).put("ad_enable", adEnable + ""));
        if (adEnable) {
            adCore.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    helper.loadNativeAd(location, listener);
                }
            });
        }
    }

    /**
     * Checks the reward flag, not the general one.
     */
    public void showVideoAd(final String location) {
        boolean adEnable = isRewardAdEnable();
        EventTracker.track("call_manager_showVideoAd:", new EventTracker.Params("location", location).put("ad_enable", adEnable + ""));
        if (adEnable) {
            adCore.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    helper.showVideoAd(location);
                }
            });
        }
    }

    /**
     * When reward ads are off the listener is never called.
     */
    public void showRewardVideoAd(final String location, final RewardListener listener) {
        boolean adEnable = isRewardAdEnable();
        EventTracker.track("call_manager_showRewardVideoAd:", new EventTracker.Params("location", location).put("ad_enable", adEnable + ""));
        if (adEnable) {
            adCore.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    helper.showRewardVideoAd(location, listener);
                }
            });
        }
    }

    /**
     * Always forwarded to the helper, with no enabled check.
     */
    public void showExitView(final Activity activity, final ExitViewListener listener) {
        EventTracker.log("call_manager_showExitView:");
        adCore.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                helper.showExitView(activity, listener);
            }
        });
    }

    public void showAppBackAd(String location) {
        boolean adEnable = isAdEnable();
        EventTracker.track("call_manager_showAppBackAd:", new EventTracker.Params("location", location).put("ad_enable", adEnable + ""));
        if (adEnable && adConfig != null) {
            // A null or empty location falls back to the config default, e.g. showAppBackAd("")
            // uses getDefaultAppBackLocation(); ValueRunnable passes the resolved value into
            // run(String).
            final String adLocation = location == null || location.isEmpty() ? adConfig.getDefaultAppBackLocation() : location;
            adCore.runOnMainThread(new AdCore.ValueRunnable<String>(adLocation) {
                @Override
                public void run(String adLocation) {
                    helper.showAppBackAd(adLocation);
                }
            });
        }
    }

    public void showAppBackAdWithoutLoading(String location) {
        boolean adEnable = isAdEnable();
        EventTracker.track("call_manager_showAppBackAdWithoutLoading:", new EventTracker.Params("location", location).put("ad_enable", adEnable + ""));
        if (adEnable && adConfig != null) {
            // Same location resolution as showAppBackAd; only the helper method differs.
            final String adLocation = location == null || location.isEmpty() ? adConfig.getDefaultAppBackLocation() : location;
            adCore.runOnMainThread(new AdCore.ValueRunnable<String>(adLocation) {
                @Override
                public void run(String adLocation) {
                    helper.showAppBackAdWithoutLoading(adLocation);
                }
            });
        }
    }

    /**
     * The field matters only while there is no config, because isAdEnable() reads the config once
     * it exists. Disabling also calls helper.removeAllBanners(), which is skipped when enabling.
     */
    public void setAdEnable(boolean enable) {
        this.adEnabled = enable;
        if (adConfig != null) {
            adConfig.setAdEnable(enable);
        }
        if (!enable) {
            helper.removeAllBanners();
        }
    }

    /**
     * Unlike setAdEnable, turning reward ads off removes no banners.
     */
    public void setRewardAdEnable(boolean enable) {
        this.rewardAdEnabled = enable;
        if (adConfig != null) {
            adConfig.setRewardAdEnable(enable);
        }
    }

    /**
     * Has no effect before environment setup, since only the config stores this flag.
     */
    public void setAppBackAdEnable(boolean enable) {
        if (adConfig != null) {
            adConfig.setAppBackAdEnable(enable);
        }
    }

    /**
     * Before the config exists nothing is stored, and only the banner removal can still happen.
     */
    public void setAdEnable(AdKind adKind, boolean enable) {
        if (adConfig != null) {
            adConfig.setAdEnable(adKind, enable);
        }

        // Of all ad kinds, only disabling the banner kind calls helper.removeAllBanners().
        if (adKind == AdKind.banner && !enable) {
            helper.removeAllBanners();
        }
    }

    /**
     * With a config it is true only when the master flag is on and at least one of six kinds is
     * on; for example, master on with only native_ad on gives true. Without a config the adEnabled
     * field decides.
     */
    public boolean isAdEnable() {
        return adConfig != null ? (adConfig.isAdEnable(AdKind.interstitial) || adConfig.isAdEnable(AdKind.reward_video) || adConfig.isAdEnable(AdKind.video)||adConfig.isAdEnable(AdKind.banner)||adConfig.isAdEnable(AdKind.app_back)||adConfig.isAdEnable(AdKind.native_ad)) && adConfig.isAdEnable() : adEnabled;
    }

    /**
     * The master flag is not read here, so with the master flag off and reward_video on,
     * isAdEnable() is false while this returns true.
     */
    public boolean isRewardAdEnable() {
        return adConfig != null ? adConfig.isAdEnable(AdKind.reward_video) || adConfig.isAdEnable(AdKind.video) : rewardAdEnabled;

    }

    /**
     * Every kind counts as enabled until the config is loaded.
     */
    public boolean isAdEnable(AdKind adKind) {
        return adConfig != null ? adConfig.isAdEnable(adKind) : true;
    }

    public void updateEventLog(EventLog eventLog) {
        EventTracker.getInstance().setEventLog(eventLog);
    }

    public void setExtendedConfigListener(ExtendedConfigListener listener) {
        helper.setExtendedConfigListener(listener);
    }

    /**
     * A registration made before environment setup is dropped, not queued.
     */
    public void registerNativeInterstitialActivity(AdPlatform platform, Class<? extends BaseInterstitialActivity> cls){
        if (adConfig!=null) {
            adConfig.registerNativeInterstitialActivity(platform, cls);
        }
    }

    public void registerNativeBannerView(AdPlatform platform, Class<? extends BaseNativeBannerView> cls){
        if (adConfig!=null) {
            adConfig.registerNativeBannerView(platform, cls);
        }
    }

    public void addAdListener(AdListener adListener) {
        adCore.addAdListener(adListener);
    }

    /**
     * Passed to the same AdCore.addAdListener call as a general listener.
     */
    public void addVideoAdListener(VideoAdListener listener) {
        adCore.addAdListener(listener);
    }

    public void removeAdListener(AdListener adListener) {
        adCore.removeAdListener(adListener);
    }

    public boolean isTestMode() {
        return adCore.isTestMode();
    }

    public Activity getCurActivity() {
        return helper != null ? helper.getCurActivity() : null;
    }

    public int getAdClickCount() {
        return adConfig != null ? adConfig.getAdClickCount() : 0;
    }

    public int getAdClickCount(AdPlatform platform, AdKind adKind, String type) {
        return adConfig != null ? adConfig.getAdClickCount(platform, adKind, type) : 0;
    }

    /**
     * The value is in seconds and is ignored before the config exists.
     */
    public void setInterstitialInervalTime(int intervalSeconds) {
        if (adConfig != null) {
            adConfig.setInterstitialInterval(intervalSeconds);
        }
    }

    public void setInterstitialMaxShowTimes(int times) {
        if (adConfig != null) {
            adConfig.setMaxShowTimes(AdKind.interstitial, times);
        }
    }

    /**
     * 初始化开屏广告
     */
    public void initStartupAD(AdPlatform platform, String location, int keepTimeMs) {
        // Uses "interstitial" as the ad type.
        initStartupAD(platform, "interstitial", location, keepTimeMs);
    }

    public void initStartupAD(AdPlatform platform, String adType, String location, int keepTimeMs) {
        // When disabled it returns without any event, unlike showStartupAD.
        if (isAdEnable()) {
            helper.initStartupAD(platform, adType, location, keepTimeMs);
        }
    }

    public void showStartupAD() {
        boolean adEnable = isAdEnable();
        EventTracker.track("call_manager_showStartupAD:", new EventTracker.Params("ad_enable", adEnable + ""));
        if (adEnable) {
            // Called on the caller's thread, not posted to the main thread.
            helper.showStartupAD();
        }
    }

    public boolean isNewUser(){
        return adConfig != null?adConfig.isNewUser():false;
    }

    public String getAdvertiseId(){
        return adConfig != null?adConfig.getUserId():null;
    }

    public String getAdGroupName() {
        return adConfig != null?adConfig.getGroupName():null;
    }

    /**
     * Acts only on a change from unavailable to available; for example, a second onAvailable while
     * the field is already true only refreshes the field.
     */
    public void onNetworkChanged() {
        Log.i("AdlibConnectManager", "onNetworkChanged: start "+networkAvailable);
        if (!networkAvailable&&adCore.isNetworkAvailable()) {
            EventTracker.log("network changed to available");

            if (requestOnlineConfig) {
                requestNetConfig();
            }

            helper.onNetworkToAvailable();
        }
        // Stored after the actions, so the next call compares against this state.
        networkAvailable=adCore.isNetworkAvailable();
        Log.i("AdlibConnectManager", "onNetworkChanged: end "+networkAvailable);
    }

    private void initNetworkMonitor(final Context context) {
        //check current network
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The initial state is read once here. A connected wifi or mobile network sets
        // AdCore.getInstance().setWifi(); other connected types leave it unchanged.
        NetworkInfo activeNetworkInfo=connectivityManager.getActiveNetworkInfo();
        // No active network counts as unavailable.
        if (activeNetworkInfo!=null){
            if (activeNetworkInfo.isConnected()){
                if (activeNetworkInfo.getType()==ConnectivityManager.TYPE_WIFI){
                    AdCore.getInstance().setWifi(true);
                }else if (activeNetworkInfo.getType()==ConnectivityManager.TYPE_MOBILE){
                    AdCore.getInstance().setWifi(false);
                }
                AdCore.getInstance().setNetworkAvailable(true);
                // The only place the field is set true outside onNetworkChanged.
                networkAvailable=true;
            }else {
                AdCore.getInstance().setNetworkAvailable(false);
            }
        }else {
            AdCore.getInstance().setNetworkAvailable(false);
        }

        //monitor network change
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback(){
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Log.i("AdlibConnectManager", "onAvailable: ");
                    // AdCore.getInstance().setNetworkAvailable() is set before onNetworkChanged runs, so
                    // the check there sees the new state.
                    AdCore.getInstance().setNetworkAvailable(true);
                    onNetworkChanged();
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    Log.i("AdlibConnectManager", "onLost: ");
                    AdCore.getInstance().setNetworkAvailable(false);
                    onNetworkChanged();
                }
            });
            Log.i("AdlibConnectManager", "requestNetwork: ");
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// debug方法区，用于在调试时获取状态
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean isDebug() {
        return adCore.isDebug();
    }

    public void setDebug(boolean debug) {
        adCore.setDebug(debug);
    }

    public void setTestMode(boolean testMode) {
        adCore.setTestMode(testMode);
    }

    public boolean isLogEnable() {
        return adCore.isLogEnable();
    }

    public void setLogEnable(boolean logEnable) {
        adCore.setLogEnable(logEnable);
    }

    /**
     * Converts the banner height from dp to pixels, and returns 0 for a null context.
     */
    public static int getBannerHeightInPixels(Context context) {
        return context == null ? 0 : CommUtil.dip2px(context, BannerSize.getHeightDp(context));
    }

    /**
     * The event is tracked even when there is no config, and no new config is requested.
     */
    public void setUserType(String userType) {
        if (adConfig!=null) {
            adConfig.setUserType(userType);
        }
        EventTracker.track(EventLevel.normal, "user_type_changed : "+userType);
    }

    /**
     * Requests only when a config exists, the type is non-null and differs from the stored one;
     * calling with the stored type does nothing.
     */
    public void requestNewUserTypeConfig(String userType) {
        if (adConfig!=null&&userType!=null&&!adConfig.getUserType().equals(userType)) {
            adConfig.setUserType(userType);
            EventTracker.track(EventLevel.normal, "user_type_changed and request config - " + userType);
            requestNetConfig();
        }
    }
}
