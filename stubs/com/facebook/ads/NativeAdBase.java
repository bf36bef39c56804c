// Stand-in for Audience Network (com.facebook.ads): an ad network, so a plain stand-in, not the real SDK.
// A native ad carries plain placeholder creative: a headline, body, call to action, social context,
// an icon and a 1200x628 cover image.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * loadAd ignores its cache flag and never calls onMediaDownloaded, and register reports an
 * impression at once instead of when the view is seen on screen. The getters read the fill, so
 * after destroy they return null again.
 */
public abstract class NativeAdBase implements Ad {
    private final Context context;
    private final Fill fill = new Fill();
    private NativeAdListener listener;
    private View.OnTouchListener touchListener;
    protected View registeredView;

    public enum MediaCacheFlag {
        NONE, ALL
    }

    public static class Image {
        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    NativeAdBase(Context context) {
        this.context = context;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        fill.request(context, this, listener);
    }

    public boolean isAdLoaded() {
        return fill.isLoaded();
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public String getAdHeadline() {
        return fill.isLoaded() ? "Sponsored puzzle" : null;
    }

    public String getAdBodyText() {
        return fill.isLoaded() ? "A placeholder ad from the Audience Network stand-in." : null;
    }

    public String getAdCallToAction() {
        return fill.isLoaded() ? "Install" : null;
    }

    public String getAdSocialContext() {
        return fill.isLoaded() ? "Sponsored" : null;
    }

    public Image getAdIcon() {
        return fill.isLoaded() ? new Image(128, 128) : null;
    }

    public Image getAdCoverImage() {
        return fill.isLoaded() ? new Image(1200, 628) : null;
    }

    void register(View view) {
        registeredView = view;
        view.setOnTouchListener(touchListener);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(NativeAdBase.this);
            }
        });
        if (listener != null) listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnTouchListener(null);
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    @Override
    public void destroy() {
        unregisterView();
        fill.take();
        listener = null;
    }
}
