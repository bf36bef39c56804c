/*
 * Wraps a Google Mobile Ads interstitial as a SlotAdView. It stores the SlotAdListener and builds
 * a new InterstitialAd on every loadAd call. The SDK callbacks read the stored listener only when
 * they fire, so setAdListener may come before or after loadAd, as long as it runs before the first
 * event. isAdLoaded and show need loadAd to have run, and destroy only drops the ad reference.
 */
package com.albedor.lib.adview;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.albedor.lib.ad.SlotAdBean;
import com.albedor.lib.ad.SlotAdListener;
import com.albedor.lib.ad.SlotAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * @描述   goole 插屏广告
 */
public class GooInterstitialView implements SlotAdView {
    public static final String TAG = "GooInterstitialView";
    private Context mContext;
    private String adId;
    private SlotAdBean mSlotAdBean;
    private InterstitialAd mInterstitialAd;

    public GooInterstitialView(Context mContext, SlotAdBean mSlotAdBean) {
        this.mContext   = mContext;
        this.mSlotAdBean= mSlotAdBean;
        this.adId=mSlotAdBean.getAdId();
    }

    @Override
    public void destroy() {
        mInterstitialAd=null;
    }

    @Override
    public void setAdListener(SlotAdListener mListener) {
        mAdListener=mListener;
    }
    /**
     * Read by the SDK callbacks at the moment they fire, so it must be set before loadAd's first
     * event arrives.
     */
    private SlotAdListener mAdListener;
    @Override
    public void loadAd() {
        // Each load creates a new InterstitialAd, which replaces the previous one in the field.
        mInterstitialAd=new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(adId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e(TAG,"=========onAdClosed==========");
                mAdListener.onDismissed(mSlotAdBean);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(TAG,"=========onAdFailedToLoad==========");
                // The SDK's integer error code is appended; for example, code 3 gives "load ad
                // fail 3".
                mAdListener.onError("load ad fail "+i,mSlotAdBean);
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app is only logged, not forwarded.
                super.onAdLeftApplication();
                Log.e(TAG,"=========onAdLeftApplication==========");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e(TAG,"=========onAdOpened==========");
                mAdListener.onDisplayed(mSlotAdBean);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e(TAG,"=========onAdLoaded==========");
                mAdListener.onAdLoaded(mSlotAdBean);
            }
        });
        // The request names a test device before loading.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("1E836A5BE12958CB995783B0558DBC60").build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean isAdLoaded() {
        // Needs loadAd first; before that call, or after destroy, the field is null.
        return mInterstitialAd.isLoaded();
    }

    @Override
    public void show() {
        mInterstitialAd.show();
    }

    @Override
    public View getAdView() {
        return  new View(mContext);
    }

}
