/*
 * Callbacks for one ad's life cycle, each naming the platform, kind and placement. The two failure
 * callbacks also carry the network's error code and message.
 */
package com.brinedor.adlib.common;

import com.brinedor.adlib.platforms.AdPlatform;

/**
 * 广告事件
 */
public interface AdListener {
    void onAdDisplayed(AdPlatform adPlatform, AdKind adKind, String placeId);

    void onAdClosed(AdPlatform adPlatform, AdKind adKind, String placeId);

    void onAdLoaded(AdPlatform adPlatform, AdKind adKind, String placeId);

    void onAdLoadFailed(AdPlatform adPlatform, AdKind adKind, String placeId, int errorCode, String message);

    void onAdClicked(AdPlatform adPlatform, AdKind adKind, String placeId);

    void onAdDisplayFailed(AdPlatform adPlatform, AdKind adKind, String placeId, int errorCode, String message);
}
