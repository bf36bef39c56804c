// Stand-in for Audience Network (com.facebook.ads): an ad network, so a plain stand-in, not the real SDK.
// Every request fills on the main looper while the device has a network; without one it fails
// with a network error, as the real network would.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

final class Fill {
    static final int NETWORK_ERROR = 1000;

    static void request(final Context context, final Ad ad, final AdListener listener, final Runnable filled) {
        post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    if (listener != null) listener.onError(ad, new AdError(NETWORK_ERROR, "Network Error"));
                    return;
                }
                filled.run();
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
