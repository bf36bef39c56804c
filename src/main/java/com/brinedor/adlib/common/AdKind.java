/*
 * Ad kinds, matched by name against each config entry's kind field.
 */
package com.brinedor.adlib.common;

/**
 * 广告类型
 */
public enum AdKind {
    interstitial, reward_video, video, banner, app_back, native_ad
}
