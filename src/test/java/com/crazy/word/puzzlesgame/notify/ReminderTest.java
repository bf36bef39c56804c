/*
 * Checks that the reminder check schedules exactly one alarm. Firing that alarm's `PendingIntent`
 * must post the reminder notification under `NotificationReceiver.NOTIFICATION_ID`, titled with
 * the app name, whose tap intent opens `AppActivity`. The test uses the plain Robolectric runner
 * rather than the shared base test.
 */
package com.crazy.word.puzzlesgame.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void oneReminderIsScheduledAndPostedWhenItFires() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationUtil.checkToSendNotification(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Sending the pending intent only queues the broadcast. Idling the main looper delivers it
        // so the notification exists before it is read.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getNotification(NotificationReceiver.NOTIFICATION_ID);
        assertEquals("Word Puzzles", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AppActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
