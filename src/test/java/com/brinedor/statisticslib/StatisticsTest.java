/*
 * Checks two paths. In the first, AppsFlyer conversion data reaches `Statistics`. In the second,
 * Firebase push messages become notifications. The conversion listener is read from the AppsFlyer
 * class and given a map. The test then expects that map as JSON in `Statistics.appsflyerUserData`,
 * from the `PlatformTool.getAppFlyData` command, and in a "sendagentattribute" event posted to the
 * event endpoint. The push test sends a message with and without a title and compares the set of
 * posted notifications.
 */
package com.brinedor.statisticslib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import start.AppTest;

public class StatisticsTest extends AppTest {

    @Test
    public void conversionDataReachesStatisticsAndTheEventEndpoint() throws Throwable {
        // The listener AppsFlyer calls, in its (obfuscated) static field.
        AppsFlyerConversionListener listener = (AppsFlyerConversionListener) MethodHandles.privateLookupIn(AppsFlyerLib.class, MethodHandles.lookup())
                .findStaticGetter(AppsFlyerLib.class, "\u02cf\u0971", AppsFlyerConversionListener.class).invoke();
        // Recording the endpoint's count here lets `event` look only at bodies received after this
        // point.
        int from = endpoints.EventEndpoint.received.size();
        listener.onInstallConversionDataLoaded(Collections.singletonMap("media_source", "organic"));
        assertEquals("{\"media_source\":\"organic\"}", Statistics.appsflyerUserData);
        assertEquals("=> {\"media_source\":\"organic\"}", call("PlatformTool.getAppFlyData"));
        assertEquals("organic", event("sendagentattribute", from).getJSONObject("attributiondata").getString("media_source"));
    }

    @Test
    public void pushMessageIsPostedWithItsTitleOrTheAppName() {
        // Robolectric creates the service so its `onCreate` runs before messages arrive.
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
        Bundle message = new Bundle();
        message.putString("title", "Daily bonus");
        message.putString("body", "Come back");
        service.onMessageReceived(new RemoteMessage(message));
        // The second message has no title, so the app name is expected in its place.
        message.remove("title");
        service.onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A set compares the two notifications without depending on their order.
        Set<String> posted = new HashSet<String>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            posted.add(notification.extras.getString(Notification.EXTRA_TITLE) + ": " + notification.extras.getString(Notification.EXTRA_TEXT));
        }
        assertEquals(new HashSet<String>(Arrays.asList("Daily bonus: Come back", "Word Puzzles: Come back")), posted);
    }
}
