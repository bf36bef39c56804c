// Stand-in for Audience Network (com.facebook.ads): an ad network, so a plain stand-in, not the real SDK.
// The AdChoices mark: a small plain light-blue strip.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
        setBackgroundColor(Color.rgb(3, 169, 244));
        setMinimumHeight((int) (16 * context.getResources().getDisplayMetrics().density));
    }
}
