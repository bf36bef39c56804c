// Stand-in for Audience Network (com.facebook.ads): an ad network, so a plain stand-in, not the real SDK.
// A native ad carries plain placeholder creative: a headline, body, call to action, social context,
// an icon and a 1200x628 cover image.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public abstract class NativeAdBase implements Ad {
    private final Context context;
    private NativeAdListener listener;
    private boolean loaded;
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

    public void loadAd(final MediaCacheFlag mediaCacheFlag) {
        Fill.request(context, this, listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (mediaCacheFlag == MediaCacheFlag.ALL && listener != null) listener.onMediaDownloaded(NativeAdBase.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public String getAdHeadline() {
        return loaded ? "Sponsored puzzle" : null;
    }

    public String getAdBodyText() {
        return loaded ? "A placeholder ad from the Audience Network stand-in." : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Install" : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Sponsored" : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image(128, 128) : null;
    }

    public Image getAdCoverImage() {
        return loaded ? new Image(1200, 628) : null;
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
        loaded = false;
        listener = null;
    }
}
