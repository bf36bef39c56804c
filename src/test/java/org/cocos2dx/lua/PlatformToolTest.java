/*
 * Drives PlatformTool the way the Lua side does: call takes a line of class.method and
 * space-separated arguments, where double quotes keep an argument, even an empty one, as one, and
 * a method with a result gives back "=> " followed by the value. Each test then checks what
 * reached Lua, as lua() entries of the form "lua <handler> <- <argument>", which handlers
 * Cocos2dxLuaJavaBridge still retains, and what the analytics classes and EventEndpoint recorded.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.adlib.ADManager;
import com.facebook.ads.AdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import endpoints.EventEndpoint;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;

import start.AppTest;

public class PlatformToolTest extends AppTest {

    @Test
    public void rewardedVideoRewardsLuaOnce() throws Throwable {
        assertEquals("=> true", call("PlatformTool.isRewardedADReady reward_video"));
        call("PlatformTool.showRewardedVideo 5 reward_video");
        assertTrue(lua().contains("lua 5 <- 1"));
        // The handler must be called with 1 and then released, so retained no longer holds 5.
        assertEquals(null, Cocos2dxLuaJavaBridge.retained.get(5));
    }

    @Test
    public void rewardedVideoThatIsNotReadyCallsNothing() throws Throwable {
        assertEquals("=> false", call("PlatformTool.isRewardedADReady nowhere"));
        call("PlatformTool.showRewardedVideo 5 nowhere");
        // When no video is ready the handler is never retained and Lua gets no call at all.
        assertFalse(Cocos2dxLuaJavaBridge.retained.containsKey(5));
        assertTrue(lua().isEmpty());
    }

    @Test
    public void adLoadsAndFailuresRefreshLua() throws Throwable {
        call("PlatformTool.setADRefreshCallback 2");
        call("PlatformTool.setADRefreshCallback 3");
        // Registering handler 3 must release the earlier handler 2.
        assertFalse(Cocos2dxLuaJavaBridge.retained.containsKey(2));
        call("PlatformTool.showInterstitialAD interstitial");
        // A shown interstitial makes the refresh handler run with an empty argument.
        assertTrue(lua().contains("lua 3 <- "));
        lua().clear();
        ConnectivityManager network = (ConnectivityManager) ADManager.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the show fails, and that failure must refresh Lua the same way,
        // as the first call after the clear.
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            call("PlatformTool.showInterstitialAD interstitial");
            assertEquals("lua 3 <- ", lua().get(0));
        } finally {
            shadowOf(network).setActiveNetworkInfo(connected);
            // The network info is restored and the callback replaced with -1 directly, because
            // PlatformTool's registration outlives the test and would otherwise still name handler
            // 3.
            PlatformTool.setADRefreshCallback(-1);
        }
    }

    @Test
    public void interstitialShowsWhenReadyAndLoadsWhenNot() throws Throwable {
        assertEquals("=> true", call("PlatformTool.isInterstitialADReady interstitial"));
        call("PlatformTool.showInterstitialAD interstitial");
        assertTrue(ADManager.getInstance().isReady("interstitial"));
        assertEquals("=> false", call("PlatformTool.isInterstitialADReady nowhere"));
    }

    @Test
    public void bannerShowsHidesAndHasAHeight() throws Throwable {
        call("PlatformTool.showADBar banner");
        ViewGroup content = bridge.activity.findViewById(android.R.id.content);
        // The banner is expected as the last child added to the activity's content view.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // substring(3) drops the "=> " prefix, leaving the JSON object with the bar's size.
        JSONObject size = new JSONObject(call("PlatformTool.getADBarSize").substring(3));
        assertTrue(size.getInt("height") > 0);
        call("PlatformTool.hideADBar banner");
        // Hiding keeps the same view in the layout and only sets it to GONE.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void eventsGoToFacebookFirebaseAndTheEventEndpoint() throws Throwable {
        int from = EventEndpoint.received.size();
        call("PlatformTool.logFacebook fb_event");
        // Params come as key@value pairs joined by commas, followed by the value:
        // "score@10,mode@easy" with 5 must reach Facebook as "level 5.0" plus both params in
        // either order, while empty params with 0 log just the name.
        call("PlatformTool.logEvent level \"score@10,mode@easy\" 5");
        call("PlatformTool.logEvent start \"\" 0");
        assertTrue(AppEventsLogger.events.contains("fb_event"));
        assertTrue(AppEventsLogger.events.contains("level 5.0 mode=easy score=10") || AppEventsLogger.events.contains("level 5.0 score=10 mode=easy"));
        assertTrue(AppEventsLogger.events.contains("start"));
        assertTrue(FirebaseAnalytics.events.stream().anyMatch(e -> e.startsWith("level ") && e.contains("score=10")));
        JSONObject custom = event("customevent", from);
        assertEquals("level", custom.getString("name"));
        assertEquals("easy", custom.getJSONObject("params").getString("mode"));
    }

    @Test
    public void purchasesGoToTheEventEndpointAndFacebook() throws Throwable {
        int from = EventEndpoint.received.size();
        // The purchase is one comma-joined string; the trackrevenue body must carry usdprice 199
        // and the order id o-1 under params.
        call("PlatformTool.logBIPurchase \"google,gem1,Gems,199,199,USD,o-1\"");
        JSONObject revenue = event("trackrevenue", from);
        assertEquals(199, revenue.getInt("usdprice"));
        assertEquals("o-1", revenue.getJSONObject("params").getString("orderId"));
        call("PlatformTool.logFacebookPurchase gem1 199");
        // The argument 199 is expected to be logged as 1.99 USD, a hundredth of it.
        assertTrue(AppEventsLogger.events.contains("fb_mobile_purchase 1.99 USD fb_content_id=gem1"));
    }

    @Test
    public void versionIsTheGames() throws Throwable {
        assertEquals("=> 1.2.2", call("PlatformTool.getVersion"));
    }
}
