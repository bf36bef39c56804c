/*
 * Supplies init inputs: the event sink, local config text and version, per-platform bundles, a
 * context, and whether to fetch online config. AdManageHelper.init reads AdmobAppId from the admob
 * bundle.
 */
package com.brinedor.adlib.config;

import android.content.Context;
import android.os.Bundle;

import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;

/**
 * 初始化参数,由应用实现
 */
public interface InitOptions {
    EventLog eventLog();

    String localConfigData();

    int localConfigVersion();

    Bundle getPlatformConfig(AdPlatform adPlatform);

    Context getContext();

    boolean isRequestOnlineConfig();
}
