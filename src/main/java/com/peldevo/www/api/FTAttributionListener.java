package com.peldevo.www.api;

/**
 * 移动归因数据回调
 */
public interface FTAttributionListener {
    /**
     * @param channel     归因渠道,例如 adjust、appflyer
     * @param attribution 归因数据(JSON)
     */
    void onAttributionChanged(String channel, String attribution);
}
