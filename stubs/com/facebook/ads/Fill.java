// Stand-in for Audience Network (com.facebook.ads): an ad network, so a plain stand-in, not the real SDK.
// One ad's fill: every request fills on the main looper while the device has a network; without one it
// fails with a network error, as the real network would. A shown ad is used up.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

final class Fill {
    static final int NETWORK_ERROR = 1000;
    private boolean loaded;

    void request(final Context context, final Ad ad, final AdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    if (listener != null) listener.onError(ad, new AdError(NETWORK_ERROR, "Network Error"));
                    return;
                }
                loaded = true;
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }

    boolean isLoaded() {
        return loaded;
    }

    /**
     * Uses the fill up for a show; false when there is none.
     */
    boolean take() {
        boolean had = loaded;
        loaded = false;
        return had;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
