/*
 * Wraps a Google Mobile Ads rewarded video as a SlotAdView. The rewarded ad object comes from
 * MobileAds in the constructor. setAdListener maps its callbacks onto SlotAdListener: the reward
 * is reported as onAdComplete, and a failed load as onAdLoadFailed rather than onError. loadAd
 * skips the request while an ad is already loaded, and show plays it.
 */
package com.albedor.lib.adview;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.albedor.lib.ad.SlotAdBean;
import com.albedor.lib.ad.SlotAdListener;
import com.albedor.lib.ad.SlotAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * @描述   goole 视频激励广告
 */
public class GooRewardView implements SlotAdView {
    public static final String TAG = "GooVedioView";
    private Context mContext;
    private String adId;
    private RewardedVideoAd mRewardedVideoAd;
    private SlotAdBean mSlotAdBean;

    public GooRewardView(Context mContext, SlotAdBean mSlotAdBean) {
        this.mContext   = mContext;
        this.mSlotAdBean= mSlotAdBean;
        this.adId=mSlotAdBean.getAdId();
        // Obtained once; every method of the adapter works on this object.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
    }

    @Override
    public void destroy() {
        // destroy is given the same context the instance was obtained with.
        mRewardedVideoAd.destroy(mContext);
    }

    @Override
    public void setAdListener(final SlotAdListener mListener) {
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.e(TAG,"onRewardedVideoAdLoaded");
                mListener.onAdLoaded(mSlotAdBean);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.e(TAG,"onRewardedVideoAdOpened");
                mListener.onDisplayed(mSlotAdBean);
            }

            @Override
            public void onRewardedVideoStarted() {
                // Video start, and leaving the app below, are only logged.
                Log.e(TAG,"onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.e(TAG,"onRewardedVideoAdClosed");
                mListener.onDismissed(mSlotAdBean);
            }

            @Override
            public void onRewarded(RewardItem mRewardItem) {
                Log.e(TAG,"onRewarded");
                // The reward item's type and amount are not passed on; the listener only learns
                // that a reward happened.
                mListener.onAdComplete(mSlotAdBean);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.e(TAG,"onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.e(TAG,"onRewardedVideoAdFailedToLoad");
                // The SDK's error code is not passed on; the listener gets only the bean.
                mListener.onAdLoadFailed(mSlotAdBean);
            }
        });
    }

    @Override
    public void loadAd() {
        // Skips a second request while an ad is already waiting, so repeated calls keep the loaded
        // ad.
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd(adId, new AdRequest.Builder().build());
        }
    }

    @Override
    public boolean isAdLoaded() {
        return mRewardedVideoAd.isLoaded();
    }

    @Override
    public void show() {
        mRewardedVideoAd.show();
    }

    @Override
    public View getAdView() {
        // Returns an empty placeholder; the rewarded video plays full screen outside this view.
        return  new View(mContext);
    }

}
