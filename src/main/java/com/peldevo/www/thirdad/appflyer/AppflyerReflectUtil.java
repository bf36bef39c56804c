/*
 * Drives the AppsFlyer SDK entirely through reflection, so this code compiles and runs whether or
 * not that SDK is present. getInstance looks up the SDK classes and methods and reads the dev key
 * from AdEventConfig. It returns null unless the SDK object, its init method and the key were all
 * found, so callers must check for null. appsFlyer_OnCreate then starts the SDK, and the event
 * methods map login, registration and purchase calls onto trackEvent, using the context held in
 * PELDEVOLogical.appContext.
 */
package com.peldevo.www.thirdad.appflyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.http.base.FTHttpCallBack;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.model.AdEventConfig;
import com.peldevo.www.thirdad.FTAttributionChangedHandler;
import com.peldevo.www.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every SDK handle is static, so the handles are shared by all instances and are kept even when
 * getInstance discards the instance.
 */
public class AppflyerReflectUtil implements IFTDSdkApi{

    private static AppflyerReflectUtil instance = null;
    /**
     * Read from the appsflyer section of AdEventConfig; a null or empty key makes getInstance
     * return null.
     */
    private static String AF_DEV_KEY = null;

    private static Object obj_AppsFlyerLib = null;
    /**
     * Passed to FTAttributionChangedHandler.getInstance to obtain the listener object handed to
     * init.
     */
    private static Class class_AppsFlyerConversionListener = null;
    private static Class class_AFInAppEventType = null;
    private static Class class_AFInAppEventParameterName = null;

    private static Method init = null;
    private static Method startTracking = null;
    private static Method trackEvent = null;


    private AppflyerReflectUtil() {

    }

    /**
     * Synchronized so that concurrent first calls do not run the lookups twice. A failed check
     * resets instance to null, so each later call repeats the whole lookup and logs again.
     */
    public synchronized static AppflyerReflectUtil getInstance() {

        if (instance == null) {
            try {
                AF_DEV_KEY = AdEventConfig.getInstance(PELDEVOLogical.appContext).
                        getAppsflyer().
                        getAfDevkey();

                class_AppsFlyerConversionListener = Class.forName("com.appsflyer.AppsFlyerConversionListener");
                Class<?> class_AppsFlyerLib = Class.forName("com.appsflyer.AppsFlyerLib");
                class_AFInAppEventType = Class.forName("com.appsflyer.AFInAppEventType");
                class_AFInAppEventParameterName = Class.forName("com.appsflyer.AFInAppEventParameterName");

                Method getInstance = class_AppsFlyerLib.getMethod("getInstance");
                init = class_AppsFlyerLib.getMethod("init", String.class, class_AppsFlyerConversionListener, Context.class);
                startTracking = class_AppsFlyerLib.getMethod("startTracking", Application.class);
                trackEvent = class_AppsFlyerLib.getMethod("trackEvent", Context.class, String.class, Map.class);


                // Assigned only after every Class.forName and getMethod call above has succeeded,
                // so a non-null SDK object means init, startTracking and trackEvent are resolved
                // as well.
                obj_AppsFlyerLib = getInstance.invoke(null);

                // A missing key is only logged here; the check after this block is what turns it
                // into a null result.
                if (TextUtils.isEmpty(AF_DEV_KEY)) {
                    LogUtil.print("AF_DEV_KEY==null");
                }
            } catch (Exception e) {
                LogUtil.print("无AppsFlyer模块");
            }
            instance = new AppflyerReflectUtil();
        }
        if (obj_AppsFlyerLib == null || init == null || TextUtils.isEmpty(AF_DEV_KEY)) {
            LogUtil.print("PeldeVo 无AppsFlyer模块");
            instance = null;
            return instance;
        }

        return instance;
    }

    /**
     * Registers the dev key and the conversion listener through init, then calls startTracking
     * with the application context. Access and invocation failures are printed and swallowed, so a
     * failed start shows only in the log.
     */
    public void appsFlyer_OnCreate() {
        LogUtil.print("Appsflyer_appsFlyer_OnCreate");
        try {
            init.invoke(obj_AppsFlyerLib, AF_DEV_KEY, FTAttributionChangedHandler.getInstance(class_AppsFlyerConversionListener), PELDEVOLogical.appContext);
            startTracking.invoke(obj_AppsFlyerLib, PELDEVOLogical.appContext);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录事件
     */
    @Override
    public void logEventLogin(String loginChannel, Map<String, String> customParams) {
        LogUtil.print("Appsflyer_logEventLogin");
        try {
            // Reads the SDK's LOGIN constant at run time; passing the class as the receiver works
            // because Field.get ignores the receiver for static fields.
            String eventName = class_AFInAppEventType.getField("LOGIN").get(class_AFInAppEventType).toString();
            if (customParams == null) {
                customParams = new HashMap<String, String>();
            }
            // When the caller supplies a map, the channel is written into that same map and
            // replaces any existing "channel" entry.
            customParams.put("channel", loginChannel);
            trackEvent.invoke(obj_AppsFlyerLib, PELDEVOLogical.appContext, eventName, customParams);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册事件
     */
    @Override
    public void logEventRegist(String registChannel, Map<String, String> customParams) {
        LogUtil.print("Appsflyer_logEventRegist");
        try {
            // Uses a fixed name rather than a constant read from AFInAppEventType.
            String eventName = "regist";
            if (customParams == null) {
                customParams = new HashMap<String, String>();
            }
            customParams.put("channel", registChannel);
            trackEvent.invoke(obj_AppsFlyerLib, PELDEVOLogical.appContext, eventName, customParams);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendAttributeData(String channel, JSONObject coversionData) {

    }

    /**
     *内购事件
     */
    @Override
    public void logEventPurchase(String channel, String itemid, String itemName, int usdPrice, int price, String currency,
                                 Map<String, String> customParams) {
        LogUtil.print("Appsflyer_logEventPurchase");
        try {
            // Every event and parameter name comes from an SDK constant; if a field is missing,
            // NoSuchFieldException is thrown and no event is sent.
            String eventName = class_AFInAppEventType.getField("PURCHASE").get(class_AFInAppEventType).toString();
            String REVENUE = class_AFInAppEventParameterName.getField("REVENUE").get(class_AFInAppEventParameterName).toString();
            String CONTENT_TYPE = class_AFInAppEventParameterName.getField("CONTENT_TYPE").get(class_AFInAppEventParameterName).toString();
            String CONTENT_ID = class_AFInAppEventParameterName.getField("CONTENT_ID").get(class_AFInAppEventParameterName).toString();
            String CURRENCY = class_AFInAppEventParameterName.getField("CURRENCY").get(class_AFInAppEventParameterName).toString();

            if (customParams == null) {
                customParams = new HashMap<String, String>();
            }
            customParams.put("channel", channel);

            Map<String, Object> eventValue = new HashMap<String, Object>();
            // usdPrice is read as hundredths of a dollar: 199 becomes 1.99, and the 100.0 divisor
            // keeps the fraction that integer division would drop.
            eventValue.put(REVENUE, usdPrice / 100.0);
            eventValue.put(CONTENT_TYPE, channel);
            eventValue.put(CONTENT_ID, itemid);
            // The currency is always reported as USD, matching the revenue derived from usdPrice.
            eventValue.put(CURRENCY, "USD");
            // Custom parameters, including the channel, are nested under "customs" instead of
            // being sent as top-level event values.
            eventValue.put("customs", customParams);

            trackEvent.invoke(obj_AppsFlyerLib, PELDEVOLogical.appContext, eventName, eventValue);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void logEventCompletedTutorial(boolean isSuccess, Map<String, String> customParams) {

    }

    @Override
    public void logCustomEvent(String eventName, String eventId, Map<String, String> params) {

    }

    @Override
    public void setTags(String... tags) {

    }

    @Override
    public void setOnAttributeListener(FTAttributionListener mListener) {

    }

    @Override
    public void setHttpCallback(FTHttpCallBack callback) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
