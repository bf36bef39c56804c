// Stand-in for Audience Network (com.facebook.ads): an ad network, so a plain stand-in, not the real SDK.
// show plays the video to its end and reports it complete.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

public class InstreamVideoAdView extends RelativeLayout implements Ad {
    private final Fill fill = new Fill();
    private InstreamVideoAdListener listener;

    public InstreamVideoAdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setBackgroundColor(Color.rgb(69, 90, 100));
    }

    public void setAdListener(InstreamVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        fill.request(getContext(), this, listener);
    }

    public boolean isAdLoaded() {
        return fill.isLoaded();
    }

    public boolean show() {
        if (!fill.take()) {
            return false;
        }
        Fill.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onLoggingImpression(InstreamVideoAdView.this);
                listener.onAdVideoComplete(InstreamVideoAdView.this);
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        fill.take();
        listener = null;
    }
}
