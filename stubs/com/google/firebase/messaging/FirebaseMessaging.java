// Stand-in for Firebase (com.google.firebase): not the real SDK, which no registry here serves whole.
// Topics subscribed to are kept in topics and logged.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {
    public static final Set<String> topics = new CopyOnWriteArraySet<String>();
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
        Log.i("FirebaseMessaging", "subscribed to " + topic);
    }
}
