// Stand-in for Crashlytics and Fabric: not the real SDK, which no registry here serves whole.
// Each custom event is kept in events and logged.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Answers {
    public static final List<String> events = new CopyOnWriteArrayList<String>();
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        events.add(event.toString());
        Log.i("Answers", event.toString());
    }
}
