/*
 * setAdView replaces any current child with the given ad view. Subclasses need a public
 * constructor taking only a Context, because AdManageHelper builds them by reflection.
 */
package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 原生横幅:注册的子类包住填好的原生广告视图,作为横幅显示
 */
public abstract class BaseNativeBannerView extends FrameLayout {
    public BaseNativeBannerView(Context context) {
        super(context);
    }

    public void setAdView(View adView) {
        removeAllViews();
        addView(adView);
    }
}
