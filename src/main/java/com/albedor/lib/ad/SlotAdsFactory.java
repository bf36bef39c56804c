/*
 * Chooses an ad adapter from a bean's flavor and type strings, using exact, case-sensitive
 * matches, and returns null for any other pair. Only the Facebook in-stream video adapter uses the
 * width and height. Those arrive in pixels and are converted to density-independent units first.
 */
package com.albedor.lib.ad;

import android.content.Context;
import android.util.DisplayMetrics;

import com.facebook.ads.AdSize;
import com.albedor.lib.adview.FacebookVedioView;
import com.albedor.lib.adview.FbInterstitialView;
import com.albedor.lib.adview.FbNativeVedioView;
import com.albedor.lib.adview.GooInterstitialView;
import com.albedor.lib.adview.GooRewardView;

public class SlotAdsFactory {
    public static SlotAdView createAdView(SlotAdBean mSlotAdBean, Context mContext, int width, int height) {
        // Flavor and type must be non-null, since equals is called on them directly.
        if(mSlotAdBean.getAdFlavor().equals("facebook")) {
            if(mSlotAdBean.getAdType().equals("vedio")) {
                AdSize mAdSize=new AdSize(pxToDP(width,mContext),pxToDP(height,mContext));
                return new FacebookVedioView(mContext, mSlotAdBean,mAdSize);
            }else if(mSlotAdBean.getAdType().equals("native_vedio")) {
                return new FbNativeVedioView(mContext, mSlotAdBean);
            }else if(mSlotAdBean.getAdType().equals("Interstitials")) {
                return new FbInterstitialView(mContext, mSlotAdBean);
            }
        }
        if(mSlotAdBean.getAdFlavor().equals("google")) {
            if(mSlotAdBean.getAdType().equals("Interstitials")) {
                return new GooInterstitialView(mContext, mSlotAdBean);
            }else if(mSlotAdBean.getAdType().equals("reward_vedio")) {
                return new GooRewardView(mContext, mSlotAdBean);
            }
        }
        return null;
    }
    /**
     * Divides by the screen density and truncates. For example, 300 px at density 2.75 gives 109
     * dp.
     */
    private static int pxToDP(int px,Context mContext) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return (int) (px / displayMetrics.density);
    }
}
