// Stand-in for Audience Network (com.facebook.ads): an ad network, so a plain stand-in, not the real SDK.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
