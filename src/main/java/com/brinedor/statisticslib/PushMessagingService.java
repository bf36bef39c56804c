/*
 * Turns each incoming Firebase message's data map into a system notification, using its "title"
 * and "body" entries and the builder from Statistics.getInitHelper().
 */
package com.brinedor.statisticslib;

import android.app.NotificationManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Posts each push message from the subscribed topics with the builder given to Statistics.init.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The id is the current time in milliseconds cast to int, so messages arriving in
        // different milliseconds get different ids and do not replace each other. A missing key
        // passes null.
        manager.notify((int) System.currentTimeMillis(), Statistics.getInitHelper().getNotificationBuilder(data.get("title"), data.get("body")).build());
    }
}
