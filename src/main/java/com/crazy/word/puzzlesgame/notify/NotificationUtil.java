package com.crazy.word.puzzlesgame.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The app's reminder: one at a time, a day after the latest launch.
 */
public class NotificationUtil {

    /**
     * Schedules the reminder a day from now. The PendingIntent is the same on every launch, so the
     * new alarm replaces an earlier one.
     */
    public static void checkToSendNotification(Context context) {
        PendingIntent reminder = PendingIntent.getBroadcast(context, 0,
                new Intent(context, NotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, reminder);
    }
}
