// Stand-in for Firebase (com.google.firebase): not the real SDK, which no registry here serves whole.
// Each event is kept in events, with its parameters, and logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    public static final List<String> events = new CopyOnWriteArrayList<String>();
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        String event = name + (params == null ? "" : " " + params);
        events.add(event);
        Log.i("FirebaseAnalytics", event);
    }
}
