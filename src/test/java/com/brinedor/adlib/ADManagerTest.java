/*
 * Exercises the `ADManager` singleton against the stub config endpoint and checks its behaviour
 * through listener callbacks. Before each test a recorder listener is added that turns every
 * callback into a "event platform location" string in `heard`, and it is removed after the test.
 * Work that completes asynchronously is waited for with `bridge.settle` or `settleUntil` before
 * asserting. The manager's state lasts across tests, so any test that changes an enable flag,
 * interval or limit sets it back before it ends.
 */
package com.brinedor.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.NativeAdLoadListener;
import com.brinedor.adlib.common.VideoAdListener;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;

import endpoints.ConfigEndpoint;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import start.AppTest;

public class ADManagerTest extends AppTest {
    /**
     * This is the shared singleton, so a flag changed here stays changed for later tests unless
     * reset.
     */
    private final ADManager ads = ADManager.getInstance();
    /**
     * A `CopyOnWriteArrayList` lets the test read the list while callbacks may still be appending
     * to it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<String>();
    private final VideoAdListener recorder = new VideoAdListener() {
        public void onAdDisplayed(AdPlatform p, AdKind k, String place) { heard.add("displayed " + p + " " + place); }
        public void onAdClosed(AdPlatform p, AdKind k, String place) { heard.add("closed " + p + " " + place); }
        public void onAdLoaded(AdPlatform p, AdKind k, String place) { heard.add("loaded " + p + " " + place); }
        public void onAdLoadFailed(AdPlatform p, AdKind k, String place, int code, String message) { heard.add("failed " + p + " " + place); }
        public void onAdClicked(AdPlatform p, AdKind k, String place) { heard.add("clicked " + p + " " + place); }
        // Unlike the other callbacks, a display failure records only the location, not the
        // platform.
        public void onAdDisplayFailed(AdPlatform p, AdKind k, String place, int code, String message) { heard.add("not shown " + place); }
        public void onVideoAdComplete(AdPlatform p, AdKind k, String place) { heard.add("complete " + p + " " + place); }
    };

    /**
     * A concrete subclass that `registerNativeBannerView` can be given. Its only addition is the
     * constructor.
     */
    public static class NativeBanner extends BaseNativeBannerView {
        public NativeBanner(Context context) {
            super(context);
        }
    }

    /**
     * A concrete activity class for `registerNativeInterstitialActivity`, which is expected to
     * start it.
     */
    public static class NativeInterstitial extends BaseInterstitialActivity {
    }

    /**
     * Builds options with no local config (null data, version 0) that ask for the online config.
     * The context is taken from the manager itself.
     */
    private static InitOptions options(final EventLog eventLog) {
        return new InitOptions() {
            public EventLog eventLog() { return eventLog; }
            public String localConfigData() { return null; }
            public int localConfigVersion() { return 0; }
            public Bundle getPlatformConfig(AdPlatform adPlatform) { return null; }
            public Context getContext() { return ADManager.getInstance().getApplicationContext(); }
            public boolean isRequestOnlineConfig() { return true; }
        };
    }

    @Before
    public void listen() {
        ads.addAdListener(recorder);
    }

    @After
    public void stopListening() {
        ads.removeAdListener(recorder);
    }

    @Test
    public void onlineConfigIsAppliedAndAChangedLocationLoadsFromItsNewUnit() throws Exception {
        // A one-element array lets the lambda store the config it receives.
        final JSONArray[] extended = new JSONArray[1];
        ads.setExtendedConfigListener((config, version) -> extended[0] = config);
        File changed = File.createTempFile("online", ".json");
        // Rewrites the stub config so the interstitial location moves from its facebook unit to an
        // admob unit.
        Files.write(changed.toPath(), new String(Files.readAllBytes(new File("stubs/endpoints/online-config.json").toPath()), "UTF-8")
                .replace("\"platform\": \"facebook\", \"unit\": \"YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID\"}", "\"platform\": \"admob\", \"unit\": \"ca-app-pub-XXXXXXXXXXXXXXXX/NEWUNIT\"}").getBytes("UTF-8"));
        ConfigEndpoint.start(changed.getPath());
        try {
            ads.requestNetConfig();
            // Success means the extended config arrived and the interstitial location loaded from
            // its new admob unit.
            assertTrue(bridge.settleUntil(() -> extended[0] != null && heard.contains("loaded admob interstitial"), 10000));
        } finally {
            // Restoring the original file and requesting it again leaves the original config in
            // place for the following tests.
            ConfigEndpoint.start("stubs/endpoints/online-config.json");
            ads.requestNetConfig();
            bridge.settle();
        }
        assertEquals("default", ads.getAdGroupName());
        assertFalse(ads.isTestMode());
        // A new user type triggers a config request carrying "usertype=vip".
        ads.requestNewUserTypeConfig("vip");
        assertTrue(bridge.settleUntil(() -> ConfigEndpoint.requests.get(ConfigEndpoint.requests.size() - 1).contains("usertype=vip"), 10000));
        int requests = ConfigEndpoint.requests.size();
        // Repeating the same type and then setting an empty type must send no further request, so
        // the count stays the same.
        ads.requestNewUserTypeConfig("vip");
        ads.setUserType("");
        bridge.settle();
        assertEquals(requests, ConfigEndpoint.requests.size());
    }

    @Test
    public void aFailedConfigRequestIsReportedAndChangesNothing() throws Exception {
        final Map<String, String> error = new java.util.HashMap<String, String>();
        ads.updateEventLog(new EventLog() {
            public void event(EventLevel level, String event) { }
            public void event(EventLevel level, String category, String action, String label) { }
            public void event(EventLevel level, String appCode, Map<String, String> values) { if (appCode.equals("AD Config Request Error")) error.putAll(values); }
        });
        // Pointing the endpoint at a file that does not exist makes the request fail. This is
        // reported as an "AD Config Request Error" event with err "http 500".
        ConfigEndpoint.start("stubs/endpoints/missing.json");
        try {
            ads.requestNetConfig();
            assertTrue(bridge.settleUntil(() -> !error.isEmpty(), 10000));
        } finally {
            ConfigEndpoint.start("stubs/endpoints/online-config.json");
            // Resetting the event log in `finally` stops this test's listener from catching events
            // from later tests.
            ads.updateEventLog(null);
        }
        assertEquals("http 500", error.get("err"));
        // The failed request must leave the earlier config in force, so the reward video location
        // is still ready.
        assertTrue(ads.isReady("reward_video"));
    }

    @Test
    public void initVariantsSetUpOnceAndInitAfterLaunchRequestsTheConfig() throws Exception {
        final List<String> logged = new CopyOnWriteArrayList<String>();
        EventLog log = new EventLog() {
            public void event(EventLevel level, String event) { logged.add(event); }
            public void event(EventLevel level, String category, String action, String label) { logged.add(category); }
            public void event(EventLevel level, String appCode, Map<String, String> values) { logged.add(appCode); }
        };
        ads.updateEventLog(log);
        // The manager is already initialised, so the calls after this one must not request the
        // config again.
        assertTrue(ads.isInited());
        int requests = ConfigEndpoint.requests.size();
        ads.onAppCreate(ads.getApplicationContext(), true);
        ads.init(ads.getApplicationContext(), options(log));
        ads.initAsync(ads.getApplicationContext(), options(log));
        bridge.settle();
        assertEquals(requests, ConfigEndpoint.requests.size());
        // Only `initAfterLaunch` requests the config, exactly once, and it logs both timing
        // events.
        ads.initAfterLaunch(ads.getApplicationContext(), options(log));
        assertTrue(bridge.settleUntil(() -> ConfigEndpoint.requests.size() == requests + 1, 10000));
        assertTrue(logged.contains("init_take_time") && logged.contains("init_after_take_time"));
        ads.updateEventLog(null);
    }

    @Test
    public void interstitialsAndVideosShowAndTellTheirListeners() throws Exception {
        final Boolean[] shown = new Boolean[2];
        final String[] rewarded = new String[1];
        ads.loadAd("reward_video");
        bridge.settle();
        // The interstitial answers true once shown. The reward video completes twice, once for
        // `showVideoAd` and once for `showRewardVideoAd`.
        ads.showInterstitial("app_back", result -> shown[0] = result);
        ads.showVideoAd("reward_video");
        bridge.settle();
        // The reward callback gets the location and whether the reward was earned, here
        // "reward_video true".
        ads.showRewardVideoAd("reward_video", (location, reward) -> rewarded[0] = location + " " + reward);
        bridge.settle();
        assertTrue(shown[0]);
        assertTrue(heard.contains("displayed facebook app_back"));
        assertEquals(2, heard.stream().filter(e -> e.equals("complete admob reward_video")).count());
        assertEquals("reward_video true", rewarded[0]);

        // A 60-second minimum interval makes an interstitial right after the last one answer
        // false.
        ads.setInterstitialInervalTime(60);
        ads.showInterstitial("app_back", result -> shown[1] = result);
        bridge.settle();
        assertFalse(shown[1]);
        ads.setInterstitialInervalTime(0);
        // A show limit of 0 also blocks interstitials. Both settings are then restored for later
        // tests.
        ads.setInterstitialMaxShowTimes(0);
        ads.showInterstitial("interstitial", result -> shown[1] = result);
        bridge.settle();
        assertFalse(shown[1]);
        ads.setInterstitialMaxShowTimes(Integer.MAX_VALUE);

        // With ads disabled, the callback answers false without any settle, so the refusal happens
        // synchronously.
        ads.setAdEnable(false);
        ads.showInterstitial("app_back", result -> shown[1] = result);
        assertFalse(shown[1]);
        assertFalse(ads.isAdEnable());
        ads.setAdEnable(true);
        ads.setRewardAdEnable(false);
        assertFalse(ads.isRewardAdEnable() || ads.isAdEnable(AdKind.reward_video));
        ads.setRewardAdEnable(true);
    }

    @Test
    public void bannersShowInEachWayHideAndGo() throws Exception {
        final Boolean[] shown = new Boolean[3];
        FrameLayout slot = new FrameLayout(bridge.activity);
        // Covers three overloads: default placement, a given activity, and a given container.
        ads.showBanner("banner", result -> shown[0] = result);
        ads.showBanner(bridge.activity, "banner", result -> shown[1] = result);
        ads.showBanner(slot, "banner", result -> shown[2] = result);
        bridge.settle();
        assertTrue(shown[0] && shown[1] && shown[2]);
        View banner = slot.getChildAt(0);
        // The banner height is 50 dp rounded to pixels. At density 2.0, 50 × 2 + 0.5 = 100.5,
        // which truncates to 100.
        assertEquals(ADManager.getBannerHeightInPixels(bridge.activity), (int) (50 * bridge.activity.getResources().getDisplayMetrics().density + 0.5f));
        // Hiding only sets the banner view to `GONE`. Removing it detaches it from the slot.
        ads.hideBanner();
        bridge.settle();
        assertEquals(View.GONE, banner.getVisibility());
        ads.removeBanner("banner");
        bridge.settle();
        assertEquals(0, slot.getChildCount());
        // Disabling the banner kind before the queued show runs means nothing is added. A later
        // show then answers false.
        ads.showBanner(slot, "banner");
        ads.setAdEnable(AdKind.banner, false);
        bridge.settle();
        assertEquals(0, slot.getChildCount());
        ads.showBanner(slot, "banner", result -> shown[2] = result);
        bridge.settle();
        assertFalse(shown[2]);
        ads.setAdEnable(AdKind.banner, true);
    }

    @Test
    public void nativeAdsLoadShowAndServeAsBannersAndInterstitials() throws Exception {
        final List<String> native_ = new CopyOnWriteArrayList<String>();
        NativeAdLoadListener listener = new NativeAdLoadListener() {
            public void onAdLoaded(String location) { native_.add("loaded " + location); }
            public void onAdLoadFailed(String location, String message) { native_.add("failed " + location); }
        };
        ads.loadNativeAd("native", listener);
        // "nowhere" has no config, so its load reports failure while "native" loads.
        ads.loadNativeAd("nowhere", listener);
        final View[] shown = new View[1];
        ads.showNativeAd("native", adView -> shown[0] = adView);
        bridge.settle();
        assertTrue(native_.contains("loaded native") && native_.contains("failed nowhere"));
        assertEquals("Sponsored puzzle", ((TextView) shown[0].findViewById(com.brinedor.adlibrary.R.id.native_ad_title)).getText().toString());
        int clicks = ads.getAdClickCount();
        // A click on the shown native view raises the total click count by one and is counted for
        // facebook native "native".
        shown[0].performClick();
        assertEquals(clicks + 1, ads.getAdClickCount());
        assertTrue(ads.getAdClickCount(AdPlatform.facebook, AdKind.native_ad, "native") > 0);

        // Once native classes are registered for facebook, a banner or interstitial shown at a
        // native location is expected to use them.
        ads.registerNativeBannerView(AdPlatform.facebook, NativeBanner.class);
        FrameLayout slot = new FrameLayout(bridge.activity);
        ads.showBanner(slot, "native");
        ads.registerNativeInterstitialActivity(AdPlatform.facebook, NativeInterstitial.class);
        ads.showInterstitial("native");
        bridge.settle();
        assertTrue(slot.getChildAt(0) instanceof NativeBanner);
        assertEquals(NativeInterstitial.class.getName(), shadowOf(bridge.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appBackStartupAndExitView() throws Exception {
        // A null location still shows the app-back ad.
        ads.showAppBackAd(null);
        bridge.settle();
        assertTrue(heard.contains("displayed facebook app_back"));
        heard.clear();
        // While app-back ads are disabled, showing without loading displays nothing. After
        // re-enabling, the same call displays the ad.
        ads.setAppBackAdEnable(false);
        ads.showAppBackAdWithoutLoading("app_back");
        bridge.settle();
        assertFalse(heard.contains("displayed facebook app_back"));
        ads.setAppBackAdEnable(true);
        ads.showAppBackAdWithoutLoading("app_back");
        bridge.settle();
        assertTrue(heard.contains("displayed facebook app_back"));

        ads.initStartupAD(AdPlatform.facebook, "interstitial", 5000);
        bridge.settle();
        ads.showStartupAD();
        bridge.settle();
        // The platform is left open, so any display at the interstitial location passes.
        assertTrue(heard.stream().anyMatch(e -> e.startsWith("displayed ") && e.endsWith(" interstitial")));

        final String[] choice = new String[1];
        ads.showExitView(bridge.activity, new com.brinedor.adlib.common.ExitViewListener() {
            public void onExit() { choice[0] = "exit"; }
            public void onCancel() { choice[0] = "cancel"; }
        });
        bridge.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bridge.settle();
        assertEquals("exit", choice[0]);
    }

    @Test
    public void flagsIdsAndTheNetworkComingBack() throws Exception {
        // Checks the library version, the new-user flag and an empty advertising id. The flags are
        // then toggled and restored.
        assertEquals("1.2.21", ads.getVersion());
        assertTrue(ads.isNewUser());
        assertEquals("", ads.getAdvertiseId());
        ads.setDebug(true);
        ads.setLogEnable(false);
        ads.setTestMode(true);
        assertTrue(ads.isDebug() && !ads.isLogEnable() && ads.isTestMode());
        ads.setDebug(false);
        ads.setLogEnable(true);
        ads.setTestMode(false);
        assertNotNull(ads.getCurActivity());

        // The banner is removed and the network reported as lost. When the network returns, the
        // banner is expected to load again.
        ads.removeBanner("banner");
        bridge.settle();
        unnamed.AdCore.getInstance().setNetworkAvailable(false);
        ads.onNetworkChanged();
        heard.clear();
        unnamed.AdCore.getInstance().setNetworkAvailable(true);
        ads.onNetworkChanged();
        // `heard` is passed as the failure message, so a timeout shows the events actually
        // received.
        assertTrue(heard.toString(), bridge.settleUntil(() -> heard.contains("loaded facebook banner"), 10000));
    }
}
