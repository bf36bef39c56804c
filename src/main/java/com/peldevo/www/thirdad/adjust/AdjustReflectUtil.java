/*
 * Drives the Adjust SDK entirely through reflection and exposes it as an IFTDSdkApi channel.
 * getInstance loads the SDK classes by name and reads the app token and debug flag from
 * AdEventConfig. Every other method uses those static fields, so getInstance must succeed before
 * Adjust_OnCreate, the event methods, onResume or onPause are called. Adjust_OnCreate builds the
 * SDK configuration with a proxy attribution listener and starts the SDK. Login, registration and
 * purchase calls become SDK events whose tokens come from the same configuration.
 */
package com.peldevo.www.thirdad.adjust;

import android.content.Context;
import android.text.TextUtils;

import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.http.base.FTHttpCallBack;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.model.AdEventConfig;
import com.peldevo.www.thirdad.FTAttributionChangedHandler;
import com.peldevo.www.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 反射调用 Adjust
 */
public class AdjustReflectUtil implements IFTDSdkApi {
    private static AdjustReflectUtil instance;
    /**
     * These class handles are filled only by getInstance; they stay null when the SDK classes
     * cannot be loaded.
     */
    private static Class Class_adjust;
    private static Class Class_AdjustConfig;
    private static Class Class_AdjustEvent;
    private static Class Class_OnAttributionChangedListener;
    private static Class Class_LogLevel;
    private static String appToken = null;
    private static boolean isDebug = false;

    public static synchronized AdjustReflectUtil getInstance() {
        if (instance == null) {
            // The instance is created before the classes load, so a failed load leaves a non-null
            // instance with null class fields. The check below then discards it, and the next call
            // repeats the whole attempt. A missing "adjust" section makes getAdjust() return null,
            // and the resulting exception is caught here as well.
            try {
                appToken = AdEventConfig.getInstance(PELDEVOLogical.appContext).getAdjust().getAppToken();
                isDebug = AdEventConfig.getInstance(PELDEVOLogical.appContext).getAdjust().isDebug();
                instance = new AdjustReflectUtil();
                // Loading stops at the first class that cannot be found, so every class after it
                // in this sequence stays null too.
                Class_adjust = Class.forName("com.adjust.sdk.Adjust");
                Class_AdjustConfig = Class.forName("com.adjust.sdk.AdjustConfig");
                Class_AdjustEvent = Class.forName("com.adjust.sdk.AdjustEvent");
                Class_LogLevel = Class.forName("com.adjust.sdk.LogLevel");
                Class_OnAttributionChangedListener = Class.forName("com.adjust.sdk.OnAttributionChangedListener");
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtil.print("无Adjust模块");
            }
        }
        // Only the SDK entry class, the config class, the event class and a non-empty app token
        // are required; the LogLevel and listener classes are not checked here.
        if (Class_adjust == null ||
                Class_AdjustConfig == null ||
                Class_AdjustEvent == null ||
                TextUtils.isEmpty(appToken)) {
            LogUtil.print("PeldeVo 无Adjust模块");
            instance = null;
        }
        return instance;
    }


    /**
     * 初始化Adjust
     */
    public void Adjust_OnCreate() {
        // Chooses the sandbox environment when the Adjust debug flag is set and production
        // otherwise. The environment value is read from the AdjustConfig static field of that
        // name. Reflection failures are only printed, and the SDK is then not started.
        try {
            Constructor<?> AdjustConfigCons = Class_AdjustConfig.getConstructor(Context.class, String.class, String.class);
            String ENVIRONMENT = "ENVIRONMENT_PRODUCTION";
            if (isDebug) {
                ENVIRONMENT = "ENVIRONMENT_SANDBOX";
            }
            // For a static field the object passed to get is ignored, so the value comes from the
            // class itself.
            String environment = Class_AdjustConfig.getField(ENVIRONMENT).get(Class_AdjustConfig).toString();
            Method onCreate = Class_adjust.getMethod("onCreate", Class_AdjustConfig);
            Method setOnAttributionChangedListener = Class_AdjustConfig.getMethod("setOnAttributionChangedListener", Class_OnAttributionChangedListener);
            Object adjustConfig = AdjustConfigCons.newInstance(PELDEVOLogical.appContext, appToken, environment);
            if (isDebug) {
                Method setLogLevel = Class_AdjustConfig.getMethod("setLogLevel", Class_LogLevel);
                // Verbose SDK logging is turned on only in debug mode.
                setLogLevel.invoke(adjustConfig, Enum.valueOf(Class_LogLevel, "VERBOSE"));
            }
            // The listener is attached before onCreate, so the config passed to onCreate already
            // carries the proxy listener.
            setOnAttributionChangedListener(adjustConfig, setOnAttributionChangedListener, Class_OnAttributionChangedListener);
            onCreate.invoke(null, adjustConfig);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报事件
     */
    private void Adjust_trackEvent(String eventToken, TreeMap<String, String> params) {
        LogUtil.print("Adjust_trackEvent开始");
        // A null or empty token means the event is not configured in the asset, and nothing is
        // sent.
        if (TextUtils.isEmpty(eventToken)) {
            return;
        }
        try {
            Constructor<?> AdjustEventCons = Class_AdjustEvent.getConstructor(String.class);
            Object AdjustEvent = AdjustEventCons.newInstance(eventToken);
            // Only revenue and three callback keys are copied from params; any other entry,
            // including "channel", is not passed to the SDK.
            if (params != null && !params.isEmpty()) {
                // Revenue is set only when both amount and currency are non-empty. For example,
                // amount "1.99" and currency "USD" lead to setRevenue(1.99, "USD"). An unparseable
                // amount is printed, and the event is still tracked without revenue.
                if (params.containsKey("amount") && params.containsKey("currency")
                        && !TextUtils.isEmpty(params.get("amount")) && !TextUtils.isEmpty(params.get("currency"))) {
                    try {
                        eventSetRevenue(AdjustEvent, Double.parseDouble(params.get("amount")), params.get("currency"));
                    } catch (Exception e) {
                        LogUtil.print("adjust上报支付数据错误");
                        e.printStackTrace();
                    }
                }
                // Each callback key is passed on under the same name. A failure is printed without
                // stopping the event.
                if (params.containsKey(AdjustReflectUtil.KEY_GPS_ADID)) {
                    try {
                        eventAddCallbackParameter(AdjustEvent, AdjustReflectUtil.KEY_GPS_ADID, params.get(AdjustReflectUtil.KEY_GPS_ADID));
                    } catch (Exception e) {
                        LogUtil.print("adjust上报支付callback数据错误");
                        e.printStackTrace();
                    }
                }
                if (params.containsKey(AdjustReflectUtil.KEY_BI_DEVICE_ID)) {
                    try {
                        eventAddCallbackParameter(AdjustEvent, AdjustReflectUtil.KEY_BI_DEVICE_ID, params.get(AdjustReflectUtil.KEY_BI_DEVICE_ID));
                    } catch (Exception e) {
                        LogUtil.print("adjust上报支付callback数据错误");
                        e.printStackTrace();
                    }
                }
                if (params.containsKey(AdjustReflectUtil.KEY_UID)) {
                    try {
                        eventAddCallbackParameter(AdjustEvent, AdjustReflectUtil.KEY_UID, params.get(AdjustReflectUtil.KEY_UID));
                    } catch (Exception e) {
                        LogUtil.print("adjust上报支付callback数据错误");
                        e.printStackTrace();
                    }
                }
            }
            // trackEvent is a static SDK method, hence the null receiver.
            Method trackEvent = Class_adjust.getMethod("trackEvent", Class_AdjustEvent);
            trackEvent.invoke(null, AdjustEvent);
        } catch (NoSuchMethodException e) {
            LogUtil.print("adjust上报数据错误");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            LogUtil.print("adjust上报数据错误");
            e.printStackTrace();
        } catch (InstantiationException e) {
            LogUtil.print("adjust上报数据错误");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            LogUtil.print("adjust上报数据错误");
            e.printStackTrace();
        }
    }

    /**
     * Reflection unboxes the Double so it matches setRevenue(double, String).
     */
    private void eventSetRevenue(Object AdjustEvent, Double revenue, String currency) {
        try {
            Method setRevenue = Class_AdjustEvent.getMethod("setRevenue", double.class, String.class);
            setRevenue.invoke(AdjustEvent, revenue, currency);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void eventAddCallbackParameter(Object AdjustEvent, String key, String value) {
        try {
            Method addCallbackParameter = Class_AdjustEvent.getMethod("addCallbackParameter", String.class, String.class);
            addCallbackParameter.invoke(AdjustEvent, key, value);
            LogUtil.print("eventAddCallbackParameter:"+key +" = "+value);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for this channel; attribution data is sent from FTAttributionChangedHandler
     * instead.
     */
    @Override
    public void sendAttributeData(String channel, JSONObject coversionData) {

    }

    @Override
    public void logEventLogin(String loginChannel, Map<String, String> customParams) {
        // customParams must be non-null, because TreeMap.putAll throws on null. A "channel" entry
        // in it replaces loginChannel. Entries under KEY_UID, KEY_GPS_ADID or KEY_BI_DEVICE_ID
        // become callback parameters.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("channel", loginChannel);
        treeMap.putAll(customParams);
        Adjust_trackEvent(AdEventConfig.getInstance(PELDEVOLogical.appContext).getAdjust().getLoginToken(), treeMap);
    }

    @Override
    public void logEventRegist(String registChannel, Map<String, String> customParams) {
        // Works the same way as login but uses the registration token.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("channel", registChannel);
        treeMap.putAll(customParams);
        Adjust_trackEvent(AdEventConfig.getInstance(PELDEVOLogical.appContext).getAdjust().getRegistToken(), treeMap);
    }

    @Override
    public void logEventPurchase(String channel, String itemid, String itemName, int usdPrice, int price, String currency, Map<String, String> customParams) {
        // Only usdPrice is used, taken as hundredths of a dollar: 199 gives "1.99" and 500 gives
        // "5.0". The currency is always USD, and customParams are not passed on, so no callback
        // parameters are attached.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("amount", usdPrice / 100.00 + "");
        treeMap.put("currency", "USD");
        Adjust_trackEvent(AdEventConfig.getInstance(PELDEVOLogical.appContext).getAdjust().getRevenueToken(), treeMap);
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
        // Passes the host's resume to the static SDK onResume; Class_adjust must already be set by
        // getInstance.
        try {
            LogUtil.print("adjust onResume");
            Method onResume = Class_adjust.getMethod("onResume");
            onResume.invoke(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Mirrors onResume for the pause event.
        try {
            LogUtil.print("adjust onPause");
            Method onPause = Class_adjust.getMethod("onPause");
            onPause.invoke(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs a new dynamic proxy that implements the SDK's listener interface, calling the
     * setter found by reflection so the interface type is never named in code.
     */
    private <T> void setOnAttributionChangedListener(Object obj, Method mt, Class<T> interfaces) throws InvocationTargetException, IllegalAccessException{
       mt.invoke(obj, FTAttributionChangedHandler.getInstance(interfaces));
    }

    private AdjustReflectUtil(){

    }
    // 上报的参数字段
    public static final String KEY_UID = "uid";
    /**
     * When present in an event's params, these keys and KEY_UID become SDK callback parameters
     * under the same names.
     */
    public static final String KEY_GPS_ADID = "bi_gps_adid";
    public static final String KEY_BI_DEVICE_ID = "bi_device_id";
}
