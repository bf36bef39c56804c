/*
 * Called by updateConfig after units are rebuilt, with the same data and version.
 */
package com.brinedor.adlib.common;

import org.json.JSONArray;

/**
 * 在线配置生效后回调,供应用读取广告位以外的配置项
 */
public interface ExtendedConfigListener {
    void onExtendedConfig(JSONArray config, int version);
}
