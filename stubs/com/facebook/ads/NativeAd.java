// Stand-in for Audience Network (com.facebook.ads): an ad network, so a plain stand-in, not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView) {
        register(view);
    }
}
