// Stand-in for Audience Network (com.facebook.ads): an ad network, so a plain stand-in, not the real SDK.
// A banner: a plain coloured strip of the requested height once it has filled.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final Fill fill = new Fill();
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setMinimumHeight((int) (adSize.getHeight() * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        fill.request(getContext(), this, new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                setBackgroundColor(Color.rgb(255, 193, 7));
                if (listener != null) listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
