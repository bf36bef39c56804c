/*
 * Wraps a Facebook Audience Network in-stream video ad as a SlotAdView. The constructor builds the
 * ad view at once from the bean's unit id and a dp size, so it exists before any listener or load
 * call. Any event that fires before setAdListener has been called has no SlotAdListener to reach.
 * load, show, the loaded check and destroy all pass straight through to the SDK view.
 */
package com.albedor.lib.adview;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;
import com.albedor.lib.ad.SlotAdBean;
import com.albedor.lib.ad.SlotAdListener;
import com.albedor.lib.ad.SlotAdView;

/**
 * @描述   facebook InstreamVideo广告加载
 */
public class FacebookVedioView implements SlotAdView {

    private Context mContext;
    private String adId;
    private AdSize mAdSize;
    /**
     * Created once in the constructor and used by every other method; destroy releases it.
     */
    private InstreamVideoAdView instreamVideoAdView;
    private SlotAdBean mSlotAdBean;

    public FacebookVedioView(Context mContext, SlotAdBean mSlotAdBean, AdSize mAdSize) {
        this.mContext   = mContext;
        this.mSlotAdBean= mSlotAdBean;
        this.adId=mSlotAdBean.getAdId();
        this.mAdSize=mAdSize;
        instreamVideoAdView=new InstreamVideoAdView(mContext,adId,mAdSize);
    }

    @Override
    public void destroy() {
        instreamVideoAdView.destroy();
    }

    @Override
    public void setAdListener(final SlotAdListener mListener) {
        // Maps SDK callbacks onto SlotAdListener: video completion becomes onAdComplete, errors
        // carry the SDK's message, loads and clicks pass through, and impressions are dropped.
        InstreamVideoAdListener mAdListener=new InstreamVideoAdListener() {
            @Override
            public void onAdVideoComplete(Ad mAd) {
                mListener.onAdComplete(mSlotAdBean);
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
        instreamVideoAdView.setAdListener(mAdListener);
    }

    @Override
    public void loadAd() {
        instreamVideoAdView.loadAd();
    }

    @Override
    public boolean isAdLoaded() {
        return instreamVideoAdView.isAdLoaded();
    }

    @Override
    public void show() {
        instreamVideoAdView.show();
    }

    @Override
    public View getAdView() {
        // Returns the SDK video view itself, sized by the dp values given at construction.
        return instreamVideoAdView;
    }

}
