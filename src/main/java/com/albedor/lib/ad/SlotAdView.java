/*
 * Lifecycle shared by the ad adapters: attach a listener, load, check, show, get the view and
 * destroy.
 */
package com.albedor.lib.ad;

import android.view.View;

public interface SlotAdView {
    void setAdListener(SlotAdListener mSlotAdListener);
    void destroy();
    void loadAd();
    boolean isAdLoaded();
    void show();
    View getAdView();

}
