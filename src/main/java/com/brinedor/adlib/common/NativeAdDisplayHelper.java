/*
 * showNativeAd calls it only once the native ad is already loaded.
 */
package com.brinedor.adlib.common;

import android.view.View;

/**
 * 由应用放置填好的原生广告视图
 */
public interface NativeAdDisplayHelper {
    void display(View adView);
}
