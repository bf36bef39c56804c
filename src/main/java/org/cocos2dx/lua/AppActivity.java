/*
 * Keeps one SlotAdView per ad id in slotAds, and destroys the older view when an id is loaded
 * again. Whether a rewarded video is loaded is mirrored into the activity's preferences, so
 * GET_AD_STATUS can answer from that flag. Ad events reach Lua through callLua, which hops to the
 * GL thread. The listed helpers are initialised in onCreate and torn down in onDestroy, after the
 * slot ads.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.albedor.lib.FacebookHelper;
import com.albedor.lib.FragonUtils;
import com.albedor.lib.GoogleServiceHelper;
import com.albedor.lib.ad.SlotAdBean;
import com.albedor.lib.ad.SlotAdHelper;
import com.albedor.lib.ad.SlotAdListener;
import com.albedor.lib.ad.SlotAdView;
import com.albedor.lib.ad.SlotAdsFactory;
import com.brinedor.adlib.ADManager;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The launcher. It sets up the Lua bridges, drives the slot ads that SlotAdHelper posts to its
 * handler, and forwards the lifecycle, activity results, permission results and the back press.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Taken from the application context, so this static field does not hold on to the activity.
     */
    public static WifiManager wifi_service;
    /**
     * The plugin package this launch was asked to open, "" when none.
     */
    public static String pkName = "";

    /**
     * Slot ads by their full id, as SlotAdHelper sends it.
     */
    private Map<String, SlotAdView> slotAds = new HashMap<String, SlotAdView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifi_service = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String openPlugin = getIntent().getStringExtra(PluginConstance.PACKAGE_NAME);
        // A missing extra is stored as "", never null.
        pkName = openPlugin == null ? "" : openPlugin;

        FacebookHelper.Instance().init(this);
        GoogleServiceHelper.Instance().init(this);
        FragonUtils.Instance().init(this);
        PlatformTool.Instance().onCreate(this);
        PlatformTool.InitInterstitial();

        // The Handler is created here on the main thread, so every message runs there and slot ad
        // views are only touched on the UI thread.
        SlotAdHelper.init(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // msg.obj must be a SlotAdBean for load_AD and a String id for SHOW_AD; any
                    // other type throws ClassCastException.
                    case Constans.load_AD:
                        loadSlotAd((SlotAdBean) msg.obj);
                        break;
                    case Constans.SHOW_AD:
                        showSlotAd((String) msg.obj);
                        break;
                    case Constans.GET_AD_STATUS:
                        // Answers "1" only while the last rewarded-video load has succeeded and
                        // has not since been dismissed or failed.
                        callLua(FragonUtils.LOAD_CALLBACK, getPreferences(MODE_PRIVATE).getBoolean(Constans.IS_AD_REWARD_LOADED, false) ? "1" : "0");
                        break;
                }
            }
        });
    }

    private void loadSlotAd(SlotAdBean bean) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        SlotAdView ad = SlotAdsFactory.createAdView(bean, this, metrics.widthPixels, metrics.heightPixels);
        // A null view means the factory has no ad for this flavor and type; Lua hears "0" at once.
        if (ad == null) {
            Log.e("AppActivity", "no slot ad for " + bean.getAdFlavor() + " " + bean.getAdType());
            callLua(FragonUtils.LUA_FUNC_LOAD, "0");
            return;
        }
        // The replaced view is destroyed, so two views for the same id never both stay alive.
        SlotAdView old = slotAds.put(bean.getAdId(), ad);
        if (old != null) {
            old.destroy();
        }
        // The flag is cleared before loading, so a true left by an earlier load does not answer
        // GET_AD_STATUS while this one is pending.
        setRewardLoaded(bean, false);
        // The listener is attached before loadAd, so a result reported during the load still
        // reaches it.
        ad.setAdListener(slotAdListener);
        ad.loadAd();
        // The rewarded video is one per app: when it is loaded already, no new load reports it.
        if (ad.isAdLoaded()) {
            // Calling the listener directly sets the flag and sends Lua "1", just as a fresh load
            // would.
            slotAdListener.onAdLoaded(bean);
        }
    }

    private void showSlotAd(String adId) {
        // An unknown or unloaded id is only logged; Lua is not told.
        SlotAdView ad = slotAds.get(adId);
        if (ad == null || !ad.isAdLoaded()) {
            Log.e("AppActivity", "slot ad not loaded: " + adId);
            return;
        }
        // Interstitials and rewarded videos show in their own window; their getAdView is a bare View.
        View view = ad.getAdView();
        // The getParent check keeps a banner from being added twice on repeated shows; it is laid
        // out full width at the bottom.
        if (view.getClass() != View.class && view.getParent() == null) {
            addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        ad.show();
    }

    private void setRewardLoaded(SlotAdBean bean, boolean loaded) {
        // Only rewarded videos touch the flag; other ad types leave it unchanged.
        if (Constans.AD_TYPE_REWARD_VEDIO.equals(bean.getAdType())) {
            getPreferences(MODE_PRIVATE).edit().putBoolean(Constans.IS_AD_REWARD_LOADED, loaded).apply();
        }
    }

    private void callLua(final int luaFunc, final String value) {
        // An id of -1 reaches no Lua function; any other id is called on the GL thread.
        if (luaFunc == -1) {
            return;
        }
        // Cocos2dxLuaJavaBridge must be called on the GL thread that owns the Lua state, not on
        // the UI thread where the ad events arrive.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, value);
            }
        });
    }

    /**
     * One listener shared by all slot ads; the bean tells which ad an event is for.
     */
    private SlotAdListener slotAdListener = new SlotAdListener() {
        @Override
        public void onAdClicked(SlotAdBean bean) {
            Log.d("AppActivity", "slot ad clicked " + bean.getAdId());
        }

        @Override
        public void onError(String msg, SlotAdBean bean) {
            Log.e("AppActivity", "slot ad error " + bean.getAdId() + ": " + msg);
            // Any error is treated as a load failure: the flag is cleared and Lua gets "0".
            onAdLoadFailed(bean);
        }

        @Override
        public void onAdLoaded(SlotAdBean bean) {
            setRewardLoaded(bean, true);
            // LUA_FUNC_LOAD receives "1" here and "0" from the failure paths, so Lua learns both
            // outcomes through one function.
            callLua(FragonUtils.LUA_FUNC_LOAD, "1");
        }

        @Override
        public void onDismissed(SlotAdBean bean) {
            // After a dismissal, GET_AD_STATUS reports "0" until the next load succeeds.
            setRewardLoaded(bean, false);
            callLua(FragonUtils.LUA_FUNC_DISMISS, "1");
        }

        @Override
        public void onDisplayed(SlotAdBean bean) {
            Log.d("AppActivity", "slot ad displayed " + bean.getAdId());
        }

        @Override
        public void onAdLoadFailed(SlotAdBean bean) {
            setRewardLoaded(bean, false);
            callLua(FragonUtils.LUA_FUNC_LOAD, "0");
        }

        @Override
        public void onAdComplete(SlotAdBean bean) {
            // Completion goes to LUA_FUNC, not to the load or dismiss functions.
            callLua(FragonUtils.LUA_FUNC, "1");
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        PlatformTool.Instance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformTool.Instance().onResume(this);
        FacebookHelper.Instance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformTool.Instance().onPaused(this);
        FacebookHelper.Instance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformTool.Instance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The ads are destroyed first, while the activity and helpers are still alive.
        for (SlotAdView ad : slotAds.values()) {
            ad.destroy();
        }
        PlatformTool.Instance().onDestroy(this);
        FacebookHelper.Instance().onDestroy();
        GoogleServiceHelper.Instance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookHelper.Instance().onActivityResult(requestCode, resultCode, data);
        GoogleServiceHelper.Instance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is passed on. An empty array, as for an interrupted request, gives
        // false.
        FragonUtils.Instance().permission_callback(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onBackPressed() {
        // ADManager gets the first chance at the back press; the default action runs only when it
        // returns false.
        if (!ADManager.getInstance().onBackPressed(this)) {
            super.onBackPressed();
        }
    }
}
