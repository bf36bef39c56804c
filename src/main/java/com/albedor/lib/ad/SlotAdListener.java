/*
 * Callbacks that ad adapters use to report loading, display, clicks, dismissal, completion and
 * errors, each carrying the slot's bean.
 */
package com.albedor.lib.ad;

/**
 * @描述   广告监听
 */
public interface SlotAdListener {

    void onAdClicked(SlotAdBean mSlotAdBean);

    void onError(String msg, SlotAdBean mSlotAdBean);

    void onAdLoaded(SlotAdBean mSlotAdBean);

    void onDismissed(SlotAdBean mSlotAdBean);

    void onDisplayed(SlotAdBean mSlotAdBean);

    void onAdLoadFailed(SlotAdBean mSlotAdBean);

    void onAdComplete(SlotAdBean mSlotAdBean);
}
