package com.crazy.word.puzzlesgame.notify;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinedor.statisticslib.Statistics;
import com.crazy.word.puzzlesgame.R;

/**
 * Posts the reminder when its alarm fires, built by the app's notification builder: the app name as
 * title, and a tap opens the game.
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, Statistics.getInitHelper().getNotificationBuilder(null, context.getString(R.string.reminder_text)).build());
    }
}
