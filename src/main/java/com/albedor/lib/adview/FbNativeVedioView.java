/*
 * Wraps a Facebook Audience Network native ad as a SlotAdView, shown inside an inflated layout.
 * The constructor creates the NativeAd and inflates the layout, and loadAd asks for the ad with
 * all of its media cached. When the ad loads, the listener adds an AdChoices view once and sets a
 * touch logger, then reports onAdLoaded. show then fills the layout from the ad and registers it
 * for clicks, so it must come after a successful load. getAdView always returns the same layout.
 */
package com.albedor.lib.adview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crazy.word.puzzlesgame.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.albedor.lib.ad.SlotAdBean;
import com.albedor.lib.ad.SlotAdListener;
import com.albedor.lib.ad.SlotAdView;

/**
 * @描述   facebook 原生广告加载
 */
public class FbNativeVedioView implements SlotAdView {
    public static final String TAG = "FbNativeVedioView";
    private Context mContext;
    private String adId;
    private NativeAd nativeAd;
    /**
     * Inflated once with no parent. It is what getAdView returns and what inflateAd fills and
     * registers, and the caller decides where it is placed.
     */
    private LinearLayout adView;
    /**
     * Null until the first onAdLoaded; the null check there stops repeated loads from adding more
     * AdChoices views.
     */
    private AdChoicesView adChoicesView;
    private SlotAdBean mSlotAdBean;

    public FbNativeVedioView(Context mContext, SlotAdBean mSlotAdBean) {
        this.mContext = mContext;
        this.mSlotAdBean = mSlotAdBean;
        this.adId = mSlotAdBean.getAdId();
        this.nativeAd = new NativeAd(mContext,adId);
        this.adView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ad_unit, null);

    }

    @Override
    public void destroy() {
        // Unregisters the layout before destroying, so the ad drops its bindings to those views.
        nativeAd.unregisterView();
        nativeAd.destroy();
    }

    @Override
    public void setAdListener(final SlotAdListener mListener) {
        NativeAdListener mNativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad mAd, AdError mAdError) {
                mListener.onError(mAdError.getErrorMessage(), mSlotAdBean);
            }

            @Override
            public void onAdLoaded(Ad mAd) {
                // nativeAd is only assigned in the constructor, so this check only filters out
                // events for some other Ad object.
                if (nativeAd == null || nativeAd != mAd) {
                    // Ignore callbacks that are not for the current ad
                    return;
                }
                // Unregister last ad
                nativeAd.unregisterView();
                // Inserted at index 0 so the AdChoices view comes before the layout's other
                // children.
                if (adChoicesView == null) {
                    adChoicesView = new AdChoicesView(mContext, nativeAd, true);
                    adView.addView(adChoicesView, 0);
                }
                // Only logs which part was pressed. Returning false leaves the touch unconsumed,
                // so normal click handling still runs.
                nativeAd.setOnTouchListener( new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch( View view, MotionEvent motionEvent )
                    {
                        if ( motionEvent.getAction() == MotionEvent.ACTION_DOWN )
                        {
                            switch ( view.getId() )
                            {
                                case com.brinedor.adlibrary.R.id.native_ad_call_to_action:
                                {
                                    Log.d ( TAG, "Call to action button clicked" );
                                    break;
                                }
                                case com.brinedor.adlibrary.R.id.native_ad_media:
                                {
                                    Log.d( TAG, "Main image clicked" );
                                    break;
                                }
                                default:
                                {
                                    Log.d( TAG, "Other ad component clicked" );
                                    break;
                                }
                            }
                        }
                        return false;
                    }
                } );
                // Reported only once the AdChoices view and the touch listener are in place.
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
        nativeAd.setAdListener(mNativeAdListener);

    }

    @Override
    public void loadAd() {
        // Registers a test device id with the SDK before each request.
        AdSettings.addTestDevice("c8180947226ff0a3a129921a90d234c6");
        // Asks for all of the ad's media to be cached as part of the load.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);

    }

    @Override
    public boolean isAdLoaded() {
        return nativeAd.isAdLoaded();
    }

    @Override
    public void show() {
        // inflateAd reads the cover image's size, so this call needs ad data that has already
        // loaded.
        inflateAd(nativeAd, adView, mContext);
    }

    @Override
    public View getAdView() {
        return adView;
    }
    /**
     * Copies the ad's text into the layout and sizes the media view from the cover image's aspect
     * ratio. It then registers the layout for interaction, passing the media and icon views to the
     * SDK.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(com.brinedor.adlibrary.R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(com.brinedor.adlibrary.R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adView.findViewById(com.brinedor.adlibrary.R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(com.brinedor.adlibrary.R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(com.brinedor.adlibrary.R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) adView.findViewById(com.brinedor.adlibrary.R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdHeadline());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAd.getAdIcon();
        NativeAdBase.Image adCoverImage = nativeAd.getAdCoverImage();
        int bannerWidth = adCoverImage.getWidth();
        int bannerHeight = adCoverImage.getHeight();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Set the Size.
        int width ;
        // The width is 0 before the layout is measured, so the full screen width is used instead.
        if (adView.getWidth() > 0) {
            width = adView.getWidth();
        } else {
            width = metrics.widthPixels;
        }
        // Height is the width scaled by the cover's aspect ratio, capped at a third of the screen
        // height. For example, width 1080 with a 1200x628 cover gives 565, below a 1920-pixel
        // screen's cap of 640. A zero cover width gives infinity in the double division, so the
        // cap applies.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                Math.min(
                        (int) (((double) width / (double) bannerWidth) * bannerHeight),
                        metrics.heightPixels / 3));
        nativeAdMedia.setLayoutParams(layoutParams);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon);
    }
}
