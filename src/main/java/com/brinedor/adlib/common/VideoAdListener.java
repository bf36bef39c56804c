/*
 * Adds a video-complete callback to the common ad events.
 */
package com.brinedor.adlib.common;

import com.brinedor.adlib.platforms.AdPlatform;

/**
 * 视频广告事件:另有视频看完
 */
public interface VideoAdListener extends AdListener {
    void onVideoAdComplete(AdPlatform adPlatform, AdKind adKind, String placeId);
}
