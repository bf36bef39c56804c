/*
 * Declares the event requests the SDK sends. Each parameter's HttpKeyName gives the key for its
 * value, and every method's first argument is the action that names the event. FTDHttpAgency gets
 * an implementation from FTRetrofit.creatService and passes fixed actions such as "initsdk" and
 * "trackrevenue".
 */
package com.peldevo.www.http;

import com.peldevo.www.http.base.annotation.HttpKeyName;

import java.util.Map;

import org.json.JSONObject;

/**
 * All methods are void, so in FTDHttpAgency the outcome of a request is seen only through the
 * response hook set on its FTRetrofit connection.
 */
public interface PELDEVOServiceApi {

    //SDK初始化
    void init(@HttpKeyName("action") final String action);

    //生命周期
    void lifecycle(@HttpKeyName("action") final String action, @HttpKeyName("way") final String way);

    //移动归因上报服务器
    void sendAgenAttribute(@HttpKeyName("action") final String action, @HttpKeyName("channel") final String channel, @HttpKeyName("attributiondata") final JSONObject attributionData);

    //登录
    void logEventLogin(@HttpKeyName("action") final String action, @HttpKeyName("channel") String channel, @HttpKeyName("params") final Map<String, String> params);

    //注册
    void logEventRegist(@HttpKeyName("action") final String action, @HttpKeyName("channel") String registChannel, @HttpKeyName("params") final Map<String, String> params);

    //购买
    void logEventPurchase(@HttpKeyName("action") final String action, @HttpKeyName("channel") String channel,
                          @HttpKeyName("itemid") String itemid, @HttpKeyName("itemname") String itemName,
                          @HttpKeyName("usdprice") int usdPrice, @HttpKeyName("price") int price,
                          @HttpKeyName("currency") String currency, @HttpKeyName("params") final Map<String, String> params);

    //新手教程完成
    void logEventCompletedTutorial(@HttpKeyName("action") final String action, @HttpKeyName("issuccess") final boolean isSuccess, @HttpKeyName("params") final Map<String, String> params);

    //自定义事件
    void logCustomEvent(@HttpKeyName("action") final String action, @HttpKeyName("name") final String eventName, @HttpKeyName("id") final String eventId, @HttpKeyName("params") final Map<String, String> eventParams);
}
