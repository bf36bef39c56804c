/*
 * Platform names, matched against each config entry's platform field.
 */
package com.brinedor.adlib.platforms;

/**
 * 广告平台;unity_ads只接受配置,库中没有它的实现
 */
public enum AdPlatform {
    admob, facebook, unity_ads
}
