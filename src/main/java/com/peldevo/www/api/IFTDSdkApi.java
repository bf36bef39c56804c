package com.peldevo.www.api;

import com.peldevo.www.http.base.FTHttpCallBack;

import java.util.Map;

import org.json.JSONObject;

/**
 * PELDEVO 对外提供的api
 */
public interface IFTDSdkApi {
    /**
     * 传入移动归因参数
     *
     * @param channel
     * @param coversionData
     */
    void sendAttributeData(String channel, final JSONObject coversionData);

    /**
     * 设置标签
     *
     * @param tags 标签有多个时,隔开例如:a,b,c
     */
    void setTags(String... tags);

    /**
     * 设置移动归因数据回调
     */
    void setOnAttributeListener(FTAttributionListener mListener);

    /**
     * 设置SDK-http返回数据回调
     *
     * @param callback
     */
    void setHttpCallback(FTHttpCallBack callback);

    /**
     * Resume
     */
    void onResume();

    /**
     * Pause
     */
    void onPause();

    /**
     * 用户数据-登陆事件
     *
     * @param loginChannel
     * @param customParams 使用HashMap即可
     */
    void logEventLogin(String loginChannel, final Map<String, String> customParams);

    /**
     * 用户数据-注册事件
     *
     * @param registChannel
     * @param customParams  使用HashMap即可
     */
    void logEventRegist(String registChannel, final Map<String, String> customParams);

    /**
     * 用户数据-购买事件
     *
     * @param channel       渠道
     * @param itemid        物品id
     * @param itemName      物品名称
     * @param usdPrice      美金价格
     * @param price         当前(点击事件)货币价格
     * @param currency      当前(点击事件)货币类型
     * @param customParams  使用HashMap即可
     */
    void logEventPurchase(String channel, String itemid, String itemName, int usdPrice, int price, String currency, final Map<String, String> customParams);

    /**
     * 用户数据-完成新手教程事件
     *
     * @param isSuccess
     * @param params
     */
    void logEventCompletedTutorial(boolean isSuccess, final Map<String, String> params);

    /**
     * 用户数据-自定义事件
     *
     * @param eventName   自定义事件名称
     * @param eventId     关联事件的唯一Id
     * @param eventParams 使用HashMap
     */
    void logCustomEvent(String eventName, String eventId, final Map<String, String> eventParams);
}
