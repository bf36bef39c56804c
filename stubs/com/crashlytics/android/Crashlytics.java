// Stand-in for Crashlytics and Fabric: not the real SDK, which no registry here serves whole.
// Logged exceptions are kept in exceptions and logged.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Crashlytics extends Kit {
    public static final List<Throwable> exceptions = new CopyOnWriteArrayList<Throwable>();

    public static void logException(Throwable throwable) {
        exceptions.add(throwable);
        Log.w("Crashlytics", "logged exception", throwable);
    }
}
