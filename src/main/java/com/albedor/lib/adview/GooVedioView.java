/*
 * A Facebook AdListener whose error, load, click and impression callbacks do nothing, so any event
 * delivered to it is dropped. It does not implement SlotAdView, so it cannot stand in for the
 * adapters.
 */
package com.albedor.lib.adview;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.albedor.lib.ad.SlotAdBean;
import com.google.android.gms.ads.InterstitialAd;

public class GooVedioView implements AdListener {
    public static final String TAG = "GooVedioView";
    private Context mContext;
    private String adId;
    private InterstitialAd mInterstitialAd;
    private SlotAdBean mSlotAdBean;

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
