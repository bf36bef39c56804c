/*
 * Each waiting listener gets exactly one call and is then dropped.
 */
package com.brinedor.adlib.common;

public interface NativeAdLoadListener {
    void onAdLoaded(String location);

    void onAdLoadFailed(String location, String message);
}
