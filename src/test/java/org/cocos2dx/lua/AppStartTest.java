/*
 * Checks what launching AppActivity (AppTest does this before each test) sets up, and that the
 * running activity passes lifecycle calls, activity results and back presses on to its helpers.
 * Assertions read what helpers and endpoints record in static fields, and asynchronous work is
 * awaited through bridge.settle or settleUntil before it is checked.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Looper;

import com.albedor.lib.FacebookHelper;
import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.ExitViewListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.messaging.FirebaseMessaging;

import endpoints.ConfigEndpoint;
import endpoints.EventEndpoint;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import start.AppTest;

public class AppStartTest extends AppTest {

    @Test
    public void startInitialisesAnalyticsEventsReminderAdsAndCache() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(FirebaseMessaging.topics.contains("com.crazy.word.puzzlesgame-in-en"));
        // Index 0 accepts any initsdk body the endpoint has received so far.
        JSONObject init = event("initsdk", 0);
        assertEquals("com.crazy.word.puzzlesgame", init.getJSONObject("device").getString("packagename"));
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The reminder must be due about a day from now: trigger time minus now minus INTERVAL_DAY
        // (86400000 ms) must be under 60000 ms, which leaves one minute for the time spent
        // starting the app.
        assertTrue(Math.abs(reminder.triggerAtTime - System.currentTimeMillis() - AlarmManager.INTERVAL_DAY) < 60000);
        assertTrue(ADManager.getInstance().isInited());
        // The config request arrives asynchronously, so the test waits, with a limit of 10000, for
        // ConfigEndpoint to record one; a false result from settleUntil fails the check.
        assertTrue(bridge.settleUntil(() -> !ConfigEndpoint.requests.isEmpty(), 10000));
        assertTrue(new File(app.getExternalCacheDir(), "Word Puzzles").isDirectory());
        assertNotNull(FacebookHelper.Instance().getLogger());
        assertNotNull(AppActivity.wifi_service);
    }

    @Test
    public void lifecycleIsForwardedToTheHelpers() throws Exception {
        assertEquals(bridge.activity, ADManager.getInstance().getCurActivity());
        assertTrue(AppEventsLogger.events.contains("fb_mobile_activate_app"));
        // finish only marks a Robolectric activity as finishing, so onDestroy is called directly
        // to run the teardown that must clear ADManager's current activity.
        bridge.activity.finish();
        bridge.activity.onDestroy();
        assertNull(ADManager.getInstance().getCurActivity());
    }

    @Test
    public void backgroundAndForegroundSignalsPostLifecycleEvents() throws Exception {
        // The size is taken before each signal so that event only looks at bodies posted after it:
        // UI_HIDDEN sent to the application must give way "out", and a pause followed by a resume
        // must give "in".
        int from = EventEndpoint.received.size();
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals("out", event("lifecycle", from).getString("way"));
        from = EventEndpoint.received.size();
        bridge.activity.onPause();
        bridge.activity.onResume();
        assertEquals("in", event("lifecycle", from).getString("way"));
    }

    @Test
    public void activityResultsReachGoogleSignIn() throws Exception {
        System.setProperty("google.account", "ann@example.com");
        try {
            com.albedor.lib.GoogleServiceHelper.login(7);
            // A cancelled result with no data under request code 9001 must still answer Lua
            // handler 7, given to login, with 0 once the posted work has run.
            bridge.activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
            bridge.settle();
            assertEquals("lua 7 <- 0", lua().get(0));
        } finally {
            System.clearProperty("google.account");
        }
    }

    @Test
    public void backPressClosesTheExitViewFirst() throws Exception {
        ADManager.getInstance().showExitView(bridge.activity, (ExitViewListener) null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog exitView = ShadowDialog.getLatestDialog();
        assertTrue(exitView.isShowing());
        // The exit view is showing after the looper idles; the first back press must only dismiss
        // it, and only the second finishes the activity.
        bridge.activity.onBackPressed();
        assertFalse(exitView.isShowing());
        assertFalse(bridge.activity.isFinishing());
        bridge.activity.onBackPressed();
        assertTrue(bridge.activity.isFinishing());
    }
}
