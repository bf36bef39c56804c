/*
 * Wraps a Facebook Audience Network interstitial as a SlotAdView. The InterstitialAd is built in
 * the constructor from the bean's unit id. setAdListener translates its callbacks, loadAd and show
 * start the SDK's own full-screen flow, and destroy releases it. The interstitial draws itself, so
 * getAdView only supplies an empty placeholder.
 */
package com.albedor.lib.adview;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.albedor.lib.ad.SlotAdBean;
import com.albedor.lib.ad.SlotAdListener;
import com.albedor.lib.ad.SlotAdView;

/**
 * @描述   facebook 插屏广告
 */
public class FbInterstitialView implements SlotAdView {

    private Context mContext;
    private String adId;
    private InterstitialAd interstitialAd;
    private SlotAdBean mSlotAdBean;

    public FbInterstitialView(Context mContext, SlotAdBean mSlotAdBean) {
        this.mContext   = mContext;
        this.mSlotAdBean= mSlotAdBean;
        this.adId=mSlotAdBean.getAdId();
        interstitialAd = new InterstitialAd(mContext, adId);
    }

    @Override
    public void destroy() {
        interstitialAd.destroy();
    }

    @Override
    public void setAdListener(final SlotAdListener mListener) {
        // Displayed and dismissed become onDisplayed and onDismissed, errors carry the SDK
        // message, loads and clicks pass through, and impressions are ignored.
        InterstitialAdListener mAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad mAd) {
                mListener.onDisplayed(mSlotAdBean);
            }

            @Override
            public void onInterstitialDismissed(Ad mAd) {
                mListener.onDismissed(mSlotAdBean);
            }

            @Override
            public void onError(Ad mAd, AdError mAdError) {
                mListener.onError(mAdError.getErrorMessage(),mSlotAdBean);
            }
            @Override
            public void onAdLoaded(Ad mAd) {
                mListener.onAdLoaded(mSlotAdBean);
            }
            @Override
            public void onAdClicked(Ad mAd) {
                mListener.onAdClicked(mSlotAdBean);
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        interstitialAd.setAdListener(mAdListener);
    }

    @Override
    public void loadAd() {
        interstitialAd.loadAd();
    }

    @Override
    public boolean isAdLoaded() {
        return interstitialAd.isAdLoaded();
    }

    @Override
    public void show() {
        // The listener reports the result as onDisplayed, and later as onDismissed when the ad is
        // closed.
        interstitialAd.show();
    }

    @Override
    public View getAdView() {
        // Returns a new empty View on each call; the interstitial is not part of it.
        return  new View(mContext);
    }

}
