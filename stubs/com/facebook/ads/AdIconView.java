// Stand-in for Audience Network (com.facebook.ads): an ad network, so a plain stand-in, not the real SDK.
// The ad's icon: a plain orange square.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(255, 112, 67));
    }
}
