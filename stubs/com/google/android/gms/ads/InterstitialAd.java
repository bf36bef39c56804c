// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad network, so a plain stand-in, not the real SDK.
// show reports the ad opened, then closed; a shown ad must be loaded again.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Fill.request(context, new Fill.Result() {
            @Override
            public void onLoaded() {
                loaded = true;
                listener.onAdLoaded();
            }

            @Override
            public void onFailed(int errorCode) {
                listener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Fill.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
