/*
 * Maps each config location to one Unit that wraps an admob or facebook ad object, and drives
 * loading, showing and closing of interstitials, rewarded videos, banners, native ads, the exit
 * dialog, back-press ads and startup ads. setConfig builds units from the local config without
 * loading them; init marks platforms ready and loads every unit; updateConfig rebuilds units from
 * online data, keeping those whose platform, kind and unit id are unchanged. Unit.load guards
 * against duplicate requests, and network callbacks flow through loaded, failed, displayed,
 * clicked, completed and closed, which track events and forward to AdCore. The current Activity,
 * set by the lifecycle hooks, hosts default banners and native interstitials.
 */
package com.brinedor.adlib.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.albedor.lib.adview.FbNativeVedioView;
import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdConfig;
import unnamed.AdCore;
import unnamed.AdLog;
import unnamed.EventTracker;
import unnamed.InitedPlatforms;
import unnamed.RewardListener;

/**
 * 广告位管理:把配置中的每个广告位对应到平台和广告单元,负责加载、展示、横幅、原生广告、
 * 退出框、返回广告、开屏广告和生命周期。平台为admob(Google广告)和facebook(Audience Network)。
 */
public class AdManageHelper {
    /**
     * Updated in place by updateConfig; supplies enable flags, the interstitial interval, show
     * limits and the registered view and activity classes.
     */
    private AdConfig config;
    /**
     * Application context taken in setConfig; init and every request build their ad objects with
     * it, so setConfig must run before init.
     */
    private Context context;
    /**
     * Location to unit, in config order; apply, unit, loadAll, showExitView and initStartupAD read
     * or change it under this object's monitor.
     */
    private final Map<String, Unit> units = new LinkedHashMap<String, Unit>();
    /**
     * Views placed by attach, keyed by location, so hideBanner, removeBanner and onDestroy can
     * find them.
     */
    private final Map<String, View> banners = new HashMap<String, View>();
    /**
     * Successful showInterstitial calls per kind, compared against the config's max show times;
     * nothing in this class resets it.
     */
    private final Map<AdKind, Integer> shows = new EnumMap<AdKind, Integer>(AdKind.class);
    private Activity curActivity;
    private ExtendedConfigListener extendedConfigListener;
    /**
     * The last dialog from showExitView; onBackPressed dismisses it while it is showing.
     */
    private AlertDialog exitDialog;
    /**
     * A location whose load is still running, so Unit.loaded can show it as a back ad; a later
     * showAppBackAd replaces it, so only one waits at a time.
     */
    private String pendingBackAd;
    /**
     * Set by initStartupAD and consumed once by showStartupAD.
     */
    private String startupLocation;
    /**
     * Elapsed-realtime millis after which showStartupAD no longer shows; for example, keepTimeMs
     * 3000 at uptime 10000 gives 13000.
     */
    private long startupDeadline;
    /**
     * Elapsed realtime of the last successful showInterstitial; 0 means none yet, which skips the
     * interval check.
     */
    private long lastInterstitialTime;

    /**
     * 按本地配置建立广告位,平台初始化之后才加载
     */
    public void setConfig(AdConfig config) {
        this.config = config;
        this.context = AdCore.getInstance().getApplicationContext();
        // Platforms may not be initialized yet, so units are only built here and init loads them.
        apply(config.getLocations(), false);
    }

    /**
     * 初始化平台并预加载所有广告位;需要时请求在线配置
     */
    public void init(ADManager manager, InitOptions options) {
        EventTracker.getInstance().setEventLog(options.eventLog());
        // Only admob needs an SDK init call, using AdmobAppId from its bundle; both platforms are
        // marked initialized either way, and Unit.load checks that before it requests.
        for (AdPlatform platform : new AdPlatform[]{AdPlatform.admob, AdPlatform.facebook}) {
            Bundle platformConfig = options.getPlatformConfig(platform);
            if (platform == AdPlatform.admob && platformConfig != null) {
                MobileAds.initialize(context, platformConfig.getString("AdmobAppId"));
            }
            InitedPlatforms.add(platform);
        }
        // Loads the units built by setConfig.
        loadAll();
        if (options.isRequestOnlineConfig()) {
            manager.requestNetConfig();
        }
    }

    /**
     * 应用在线配置:变化的广告位换成新的广告单元并加载
     */
    public void updateConfig(JSONArray data, int version) {
        config.update(data, version);
        // Loads only if some platform is initialized, otherwise init loads later; loadAll asks
        // every unit, but ready or loading units return early.
        apply(data, !InitedPlatforms.isEmpty());
        if (extendedConfigListener != null) {
            extendedConfigListener.onExtendedConfig(data, version);
        }
    }

    /**
     * Rebuilds units from config entries. A location whose platform, kind and unit id all match
     * keeps its Unit and loaded ad, a changed location is destroyed and recreated, and locations
     * missing from data are destroyed. If data names one location twice, the last entry wins,
     * because the second lookup finds the old unit already removed.
     */
    private synchronized void apply(JSONArray data, boolean load) {
        Map<String, Unit> next = new LinkedHashMap<String, Unit>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (item == null) continue;
            String location = item.optString("location");
            // Removing while matching leaves only the locations absent from data for the cleanup
            // loop below.
            Unit old = units.remove(location);
            if (old != null && old.platform.name().equals(item.optString("platform"))
                    && old.kind.name().equals(item.optString("kind")) && old.unitId.equals(item.optString("unit"))) {
                next.put(location, old);
                continue;
            }
            if (old != null) old.destroy();
            Unit unit = create(location, item.optString("kind"), item.optString("platform"), item.optString("unit"));
            if (unit != null) next.put(location, unit);
        }
        // Whatever remains had no entry in data, so its ad is released.
        for (Unit gone : units.values()) gone.destroy();
        units.clear();
        units.putAll(next);
        if (load) loadAll();
    }

    /**
     * Chooses the Unit subclass from the kind and platform names. Supported pairs are admob
     * interstitial or app_back, admob reward_video or video, and facebook interstitial, app_back,
     * banner or native_ad. Any other pair, including unity_ads or an unknown name, logs an error
     * and returns null, so callers skip that location.
     */
    private Unit create(String location, String kindName, String platformName, String unitId) {
        try {
            AdKind kind = AdKind.valueOf(kindName);
            AdPlatform platform = AdPlatform.valueOf(platformName);
            if (platform == AdPlatform.admob && (kind == AdKind.interstitial || kind == AdKind.app_back)) {
                return new AdmobInterstitial(location, kind, platform, unitId);
            } else if (platform == AdPlatform.admob && (kind == AdKind.reward_video || kind == AdKind.video)) {
                return new AdmobRewarded(location, kind, platform, unitId);
            } else if (platform == AdPlatform.facebook && (kind == AdKind.interstitial || kind == AdKind.app_back)) {
                return new FacebookInterstitial(location, kind, platform, unitId);
            } else if (platform == AdPlatform.facebook && kind == AdKind.banner) {
                return new FacebookBanner(location, kind, platform, unitId);
            } else if (platform == AdPlatform.facebook && kind == AdKind.native_ad) {
                return new FacebookNative(location, kind, platform, unitId);
            }
        } catch (IllegalArgumentException e) {
            // an unknown kind or platform name
        }
        AdLog.error("unsupported ad " + location + ": " + platformName + " " + kindName);
        return null;
    }

    /**
     * Null for a null or unknown location; the public entry points all look units up through here.
     */
    private synchronized Unit unit(String location) {
        return location == null ? null : units.get(location);
    }

    private synchronized void loadAll() {
        for (Unit unit : units.values()) unit.load();
    }

    public boolean isReady(String location) {
        Unit unit = unit(location);
        return unit != null && unit.isReady();
    }

    public void loadAd(String location) {
        Unit unit = unit(location);
        if (unit != null) unit.load();
    }

    /**
     * 展示插屏:需要该类型已启用、已加载、距上次插屏超过间隔、未到最多展示次数
     */
    public boolean showInterstitial(String location) {
        // A missing unit or a disabled kind returns false without loading.
        Unit unit = unit(location);
        if (unit == null || !config.isAdEnable(unit.kind)) return false;
        // A unit that is not ready starts loading so a later call can succeed; this call reports
        // false.
        if (!unit.isReady()) {
            unit.load();
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        // The interval is in seconds. With 30, a call 20000 ms after the last show returns false,
        // and one at 31000 ms passes.
        if (config.getInterstitialInterval() > 0 && lastInterstitialTime != 0 && now - lastInterstitialTime < config.getInterstitialInterval() * 1000L) return false;
        int count = shows.containsKey(unit.kind) ? shows.get(unit.kind) : 0;
        // When present() fails (a facebook banner, or a native unit without an activity class or
        // current Activity), the count and time stay unchanged.
        if (count >= config.getMaxShowTimes(unit.kind) || !unit.present()) return false;
        lastInterstitialTime = now;
        shows.put(unit.kind, count + 1);
        return true;
    }

    public void showVideoAd(String location) {
        showRewardVideoAd(location, null);
    }

    /**
     * 看完时通知onVideoAdComplete;listener在关闭时得知是否获得奖励
     */
    public void showRewardVideoAd(String location, RewardListener listener) {
        Unit unit = unit(location);
        // On the failure path the unit reloads, a display failure with code -1 is reported, and
        // the listener hears no reward at once.
        if (unit == null || !config.isAdEnable(unit.kind) || !unit.isReady()) {
            if (unit != null) {
                unit.load();
                AdCore.getInstance().onAdDisplayFailed(unit.platform, unit.kind, location, -1, "not ready");
            }
            if (listener != null) listener.onReward(location, false);
            return;
        }
        // Stored on the unit so closed() can report whether onRewarded ran before the close.
        unit.rewardListener = listener;
        unit.present();
    }

    public boolean showBanner(String location) {
        // False before the first onCreate, onStart or onResume, and after the current Activity's
        // onDestroy.
        return curActivity != null && showBanner((Context) curActivity, location);
    }

    public boolean showBanner(Context context, String location) {
        // Adds the banner to the Activity's content frame, pinned to the bottom.
        return context instanceof Activity && attach((ViewGroup) ((Activity) context).findViewById(android.R.id.content), location, true);
    }

    public boolean showBanner(ViewGroup viewGroup, String location) {
        return attach(viewGroup, location, false);
    }

    /**
     * Banner-kind units supply their AdView directly; other kinds are wrapped in the platform's
     * registered native banner class. The view is moved from any earlier parent, recorded in
     * banners, and its unit is asked to load, so this returns true before the ad is filled.
     */
    private boolean attach(ViewGroup parent, String location, boolean bottom) {
        Unit unit = unit(location);
        if (parent == null || unit == null || !config.isAdEnable(unit.kind)) return false;
        View view = unit.kind == AdKind.banner ? unit.view() : nativeBanner(unit);
        if (view == null) return false;
        // A view can have only one parent, and addView throws if the same banner is still inside
        // an old container.
        detach(view);
        parent.addView(view, bottom ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setVisibility(View.VISIBLE);
        banners.put(location, view);
        // For a facebook banner this fills the view just attached; a filled banner returns early.
        unit.load();
        return true;
    }

    /**
     * Builds the registered BaseNativeBannerView by reflection, which needs a public constructor
     * taking only a Context. Returns null if no class is registered, the native ad is not loaded
     * yet, or construction fails.
     */
    private View nativeBanner(Unit unit) {
        Class<? extends BaseNativeBannerView> cls = config.getNativeBannerView(unit.platform);
        View adView = unit.view();
        if (cls == null || adView == null) return null;
        try {
            BaseNativeBannerView banner = cls.getConstructor(Context.class).newInstance(context);
            banner.setAdView(adView);
            return banner;
        } catch (Exception e) {
            AdLog.error("cannot make native banner " + cls + ": " + e);
            return null;
        }
    }

    private static void detach(View view) {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    public void hideBanner() {
        // Views stay attached and tracked; only removeBanner or onDestroy detaches them.
        for (View view : banners.values()) view.setVisibility(View.GONE);
    }

    public void removeBanner(String location) {
        View view = banners.remove(location);
        if (view != null) detach(view);
        Unit unit = unit(location);
        // Only banner-kind units are destroyed, so a native unit behind a native banner keeps its
        // ad; the next view() of a destroyed banner builds a new AdView.
        if (unit != null && unit.kind == AdKind.banner) unit.destroy();
    }

    /**
     * 广告关闭时移除所有横幅
     */
    public void removeAllBanners() {
        // Copies the keys because removeBanner removes entries from banners during the loop.
        for (String location : new ArrayList<String>(banners.keySet())) removeBanner(location);
    }

    public void loadNativeAd(String location, NativeAdLoadListener listener) {
        Unit unit = unit(location);
        // Unknown or non-native locations fail at once and a ready ad reports loaded at once.
        // Otherwise the listener waits for loaded or failed, replacing any listener already
        // waiting, even when a load is already running.
        if (unit == null || unit.kind != AdKind.native_ad) {
            if (listener != null) listener.onAdLoadFailed(location, "no native ad at " + location);
        } else if (unit.isReady()) {
            if (listener != null) listener.onAdLoaded(location);
        } else {
            unit.nativeLoadListener = listener;
            unit.load();
        }
    }

    public void showNativeAd(String location, NativeAdDisplayHelper displayHelper) {
        Unit unit = unit(location);
        if (unit == null || unit.kind != AdKind.native_ad) return;
        View view = unit.view();
        // view() is null until the ad is loaded; then this only starts a load, and displayHelper
        // is never called back.
        if (view == null) {
            unit.load();
        } else if (displayHelper != null) {
            displayHelper.display(view);
        }
    }

    /**
     * 退出框,有已加载的原生广告时一并显示
     */
    public void showExitView(Activity activity, final ExitViewListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onExit();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onCancel();
                    }
                });
        // Takes the first loaded native unit in config order as the dialog body, locking as apply
        // does while it rewrites units.
        synchronized (this) {
            for (Unit unit : units.values()) {
                View adView = unit.kind == AdKind.native_ad ? unit.view() : null;
                if (adView != null) {
                    builder.setView(adView);
                    break;
                }
            }
        }
        exitDialog = builder.show();
    }

    /**
     * 返回广告:已加载就展示,否则加载并在加载完成时展示
     */
    public void showAppBackAd(String location) {
        Unit unit = unit(location);
        if (unit == null) return;
        if (unit.isReady()) {
            showAppBackAdWithoutLoading(location);
        } else {
            // Unit.loaded shows it when this load finishes; after a failed load it stays pending
            // until a later successful load.
            pendingBackAd = location;
            unit.load();
        }
    }

    /**
     * 返回广告:只在已加载时展示
     */
    public void showAppBackAdWithoutLoading(String location) {
        // Every showInterstitial check still applies, including the enable flag for the unit's own
        // kind.
        if (config.isAdEnable(AdKind.app_back)) showInterstitial(location);
    }

    /**
     * 开屏广告:加载广告位,keepTimeMs内调用showStartupAD才展示。配置中没有该广告位时,以location为广告单元建立。
     */
    public void initStartupAD(AdPlatform platform, String adType, String location, int keepTimeMs) {
        synchronized (this) {
            // A location already in config keeps its unit; otherwise the location doubles as the
            // unit id, and adType must be an AdKind name.
            if (!units.containsKey(location)) {
                Unit unit = create(location, adType, platform.name(), location);
                if (unit != null) units.put(location, unit);
            }
        }
        startupLocation = location;
        startupDeadline = SystemClock.elapsedRealtime() + keepTimeMs;
        loadAd(location);
    }

    public void showStartupAD() {
        String location = startupLocation;
        // Cleared before the check, so each initStartupAD allows one attempt.
        startupLocation = null;
        // The deadline is inclusive; after it, the loaded ad stays at that location for later use.
        if (location != null && SystemClock.elapsedRealtime() <= startupDeadline) showInterstitial(location);
    }

    /**
     * curActivity follows the latest Activity that was created, started or resumed.
     */
    public void onCreate(Activity activity) {
        curActivity = activity;
    }

    public void onStart(Activity activity) {
        curActivity = activity;
    }

    public void onResume(Activity activity) {
        curActivity = activity;
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // Only the current Activity clears it and detaches every banner; destroying a background
        // Activity changes nothing here.
        if (curActivity == activity) {
            curActivity = null;
            for (View view : banners.values()) detach(view);
            banners.clear();
        }
    }

    /**
     * 退出框显示时,返回键关闭它
     */
    public boolean onBackPressed(Activity activity) {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            // True tells the caller the back press was consumed.
            return true;
        }
        return false;
    }

    public void onNetworkToAvailable() {
        // After connectivity returns, retries every unit that is neither ready nor loading.
        loadAll();
    }

    public void setExtendedConfigListener(ExtendedConfigListener listener) {
        extendedConfigListener = listener;
    }

    public Activity getCurActivity() {
        return curActivity;
    }

    /**
     * 一个广告位:事件发给AdCore的监听者并打点
     */
    private abstract class Unit {
        final String location;
        final AdKind kind;
        final AdPlatform platform;
        final String unitId;
        /**
         * True from request until loaded or failed; it stops duplicate requests.
         */
        boolean loading;
        /**
         * Set by completed, reported and cleared in closed.
         */
        boolean rewarded;
        /**
         * Set for each show by showRewardVideoAd and cleared on close.
         */
        RewardListener rewardListener;
        /**
         * Set by loadNativeAd and cleared after its one callback.
         */
        NativeAdLoadListener nativeLoadListener;

        Unit(String location, AdKind kind, AdPlatform platform, String unitId) {
            this.location = location;
            this.kind = kind;
            this.platform = platform;
            this.unitId = unitId;
        }

        /**
         * Starts the network request; only load calls it.
         */
        abstract void request();

        abstract boolean isReady();

        /**
         * Shows a loaded ad full-screen; false when this unit cannot.
         */
        abstract boolean present();

        View view() {
            return null;
        }

        void destroy() {
        }

        void load() {
            // Skips when a request is in flight, the ad is loaded, or no platform has been
            // initialized; the callbacks later call loaded or failed.
            if (loading || isReady() || InitedPlatforms.isEmpty()) return;
            loading = true;
            EventTracker.track("ad_load", params());
            request();
        }

        void loaded() {
            loading = false;
            EventTracker.track("ad_loaded", params());
            AdCore.getInstance().onAdLoaded(platform, kind, location);
            if (nativeLoadListener != null) nativeLoadListener.onAdLoaded(location);
            nativeLoadListener = null;
            // Shows a back ad that showAppBackAd asked for while this unit was loading.
            if (location.equals(pendingBackAd)) {
                pendingBackAd = null;
                showAppBackAdWithoutLoading(location);
            }
        }

        void failed(int errorCode, String message) {
            loading = false;
            EventTracker.track("ad_load_failed", params().put("error", errorCode + " " + message));
            AdCore.getInstance().onAdLoadFailed(platform, kind, location, errorCode, message);
            if (nativeLoadListener != null) nativeLoadListener.onAdLoadFailed(location, message);
            nativeLoadListener = null;
        }

        void displayed() {
            EventTracker.track("ad_displayed", params());
            AdCore.getInstance().onAdDisplayed(platform, kind, location);
        }

        void clicked() {
            config.addAdClick(platform, kind, location);
            EventTracker.track("ad_clicked", params());
            AdCore.getInstance().onAdClicked(platform, kind, location);
        }

        void completed() {
            rewarded = true;
            AdCore.getInstance().onVideoAdComplete(platform, kind, location);
        }

        void closed() {
            AdCore.getInstance().onAdClosed(platform, kind, location);
            if (rewardListener != null) rewardListener.onReward(location, rewarded);
            rewardListener = null;
            rewarded = false;
            // Asks for a new ad after each close; load returns early if the unit still reports
            // ready.
            load();
        }

        /**
         * Builds fresh params on each call, so failed can add an error key without touching other
         * events.
         */
        EventTracker.Params params() {
            return new EventTracker.Params("location", location).put("platform", platform.name()).put("kind", kind.name());
        }
    }

    private class AdmobInterstitial extends Unit {
        private InterstitialAd ad;

        AdmobInterstitial(String location, AdKind kind, AdPlatform platform, String unitId) {
            super(location, kind, platform, unitId);
        }

        @Override
        void request() {
            // A new InterstitialAd for each request replaces the previous object.
            ad = new InterstitialAd(context);
            ad.setAdUnitId(unitId);
            ad.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    loaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    failed(errorCode, "admob error " + errorCode);
                }

                @Override
                public void onAdOpened() {
                    displayed();
                }

                @Override
                public void onAdLeftApplication() {
                    // Leaving the app is counted as a click.
                    clicked();
                }

                @Override
                public void onAdClosed() {
                    closed();
                }
            });
            ad.loadAd(new AdRequest.Builder().build());
        }

        @Override
        boolean isReady() {
            return ad != null && ad.isLoaded();
        }

        @Override
        boolean present() {
            // Callers check isReady first, so ad is set here.
            ad.show();
            return true;
        }
    }

    private class AdmobRewarded extends Unit implements RewardedVideoAdListener {
        /**
         * Re-registering in present makes this unit the listener for that show's callbacks.
         */
        private final RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(context);

        AdmobRewarded(String location, AdKind kind, AdPlatform platform, String unitId) {
            super(location, kind, platform, unitId);
        }

        @Override
        void request() {
            ad.setRewardedVideoAdListener(this);
            ad.loadAd(unitId, new AdRequest.Builder().build());
        }

        @Override
        boolean isReady() {
            return ad.isLoaded();
        }

        @Override
        boolean present() {
            ad.setRewardedVideoAdListener(this);
            ad.show();
            return true;
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            loaded();
        }

        @Override
        public void onRewardedVideoAdOpened() {
            displayed();
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            closed();
        }

        @Override
        public void onRewarded(RewardItem reward) {
            // Marks the reward; closed() passes it to the listener.
            completed();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            clicked();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            failed(errorCode, "admob error " + errorCode);
        }
    }

    /**
     * Routes Audience Network callbacks for interstitial, banner and native ads into the Unit
     * events: an impression counts as displayed, and a dismissed interstitial counts as closed.
     */
    private abstract class FacebookUnit extends Unit implements NativeAdListener, InterstitialAdListener {
        FacebookUnit(String location, AdKind kind, AdPlatform platform, String unitId) {
            super(location, kind, platform, unitId);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            failed(adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            clicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            displayed();
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            closed();
        }
    }

    private class FacebookInterstitial extends FacebookUnit {
        private com.facebook.ads.InterstitialAd ad;

        FacebookInterstitial(String location, AdKind kind, AdPlatform platform, String unitId) {
            super(location, kind, platform, unitId);
        }

        @Override
        void request() {
            ad = new com.facebook.ads.InterstitialAd(context, unitId);
            ad.setAdListener(this);
            ad.loadAd();
        }

        @Override
        boolean isReady() {
            return ad != null && ad.isAdLoaded();
        }

        @Override
        boolean present() {
            // Returns the SDK's own result, so showInterstitial counts nothing when the show
            // fails.
            return ad.show();
        }

        @Override
        void destroy() {
            if (ad != null) ad.destroy();
        }
    }

    private class FacebookBanner extends FacebookUnit {
        private AdView ad;
        /**
         * True from the first successful load until destroy; a later load failure does not clear
         * it.
         */
        private boolean filled;

        FacebookBanner(String location, AdKind kind, AdPlatform platform, String unitId) {
            super(location, kind, platform, unitId);
        }

        @Override
        View view() {
            if (ad == null) {
                ad = new AdView(context, unitId, AdSize.BANNER_HEIGHT_50);
                ad.setAdListener(this);
            }
            return ad;
        }

        @Override
        void request() {
            view();
            ad.loadAd();
        }

        @Override
        public void onAdLoaded(Ad loaded) {
            filled = true;
            super.onAdLoaded(loaded);
        }

        @Override
        boolean isReady() {
            return filled;
        }

        @Override
        boolean present() {
            // Banners appear only by attaching view(), never full-screen.
            return false;
        }

        @Override
        void destroy() {
            if (ad != null) {
                detach(ad);
                ad.destroy();
            }
            ad = null;
            filled = false;
            // Clears loading too, so load can request again at once with a new view.
            loading = false;
        }
    }

    private class FacebookNative extends FacebookUnit {
        private NativeAd ad;

        FacebookNative(String location, AdKind kind, AdPlatform platform, String unitId) {
            super(location, kind, platform, unitId);
        }

        @Override
        void request() {
            ad = new NativeAd(context, unitId);
            ad.setAdListener(this);
            ad.loadAd(NativeAdBase.MediaCacheFlag.ALL);
        }

        @Override
        boolean isReady() {
            return ad != null && ad.isAdLoaded();
        }

        @Override
        View view() {
            if (!isReady()) return null;
            View adView = LayoutInflater.from(context).inflate(com.brinedor.adlibrary.R.layout.ad_unit, null);
            ad.unregisterView();
            FbNativeVedioView.inflateAd(ad, adView, context);
            return adView;
        }

        /**
         * 原生插屏:在注册的BaseInterstitialActivity中展示
         */
        @Override
        boolean present() {
            Class<? extends BaseInterstitialActivity> cls = config.getNativeInterstitialActivity(platform);
            // Needs a registered activity class and a current Activity to launch from.
            if (cls == null || curActivity == null) return false;
            // closed runs from the activity's onDestroy, which then reloads through closed().
            BaseInterstitialActivity.show(curActivity, cls, view(), new Runnable() {
                @Override
                public void run() {
                    closed();
                }
            });
            return true;
        }

        @Override
        void destroy() {
            if (ad != null) ad.destroy();
        }
    }
}
