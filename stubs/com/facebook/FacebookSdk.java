// Stand-in for the Facebook SDK (com.facebook): not the real SDK, which no registry here serves whole.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
