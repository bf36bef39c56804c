// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad network, so a plain stand-in, not the real SDK.
// Every request fills on the main looper while the device has a network; without one it fails
// with ERROR_CODE_NETWORK_ERROR, as the real network would.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class Fill {
    public interface Result {
        void onLoaded();

        void onFailed(int errorCode);
    }

    public static void request(final Context context, final Result result) {
        post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    result.onFailed(AdRequest.ERROR_CODE_NETWORK_ERROR);
                } else {
                    result.onLoaded();
                }
            }
        });
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
