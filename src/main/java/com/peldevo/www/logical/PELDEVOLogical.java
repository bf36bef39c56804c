/*
 * Public entry point of the SDK: one IFTDSdkApi object whose event methods check isInit, pack
 * their arguments into a Message and post it to DataProcessHandler, which does the work on a
 * background thread. init must run first. It stores the app credentials in static fields, calls
 * the two third-party hooks, starts the thread, builds the handler and queues code 120001. Event,
 * tag and lifecycle calls made before init only log and return, while the listener and callback
 * setters store their argument at any time.
 */
package com.peldevo.www.logical;

import android.app.Application;
import android.os.Message;

import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.http.base.FTHttpCallBack;
import com.peldevo.www.thirdad.adjust.AdjustReflectUtil;
import com.peldevo.www.thirdad.appflyer.AppflyerReflectUtil;
import com.peldevo.www.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PELDEVOLogical implements IFTDSdkApi {
    /**
     * Created on first getInstance; all state lives in the static fields, so the instance itself
     * carries none.
     */
    private static IFTDSdkApi mPeldeVoApiInstance;
    private static DataProcessHandler mDataProcessHandler;
    private static DataProcessThread mDataProcessThread;
    public static Application appContext;
    /**
     * init sets it to true just before posting the first message; both this class and
     * DataProcessHandler check it.
     */
    public static boolean isInit = false;
    /**
     * appId, appKey and signWay stay null until init and are read through the static getters.
     */
    private static String appId;
    private static String appKey;
    public static FTAttributionListener mFTAttributionListener;
    public static FTHttpCallBack callback;
    private static String signWay;



    private PELDEVOLogical(){
    }

    public static IFTDSdkApi getInstance(){
        if (mPeldeVoApiInstance == null){
            mPeldeVoApiInstance = new PELDEVOLogical();
        }
        return mPeldeVoApiInstance;
    }

    /**
     * Failures in the two hook calls are swallowed so init still finishes; each call to init
     * starts a new DataProcessThread and replaces the handler.
     */
    public synchronized static void init(Application context, String appId, String appKey, String signWay) {
        appContext = context;
        try {
            AdjustReflectUtil.getInstance().Adjust_OnCreate();
        }catch (Exception e){
        }

        try {
            AppflyerReflectUtil.getInstance().appsFlyer_OnCreate();
        }catch (Exception e){
        }

        PELDEVOLogical.appId = appId;
        PELDEVOLogical.appKey = appKey;
        PELDEVOLogical.signWay = signWay;

        //启动线程处理数据发送，防止阻塞主线程
        mDataProcessThread = new DataProcessThread("DataProcessThread");
        mDataProcessThread.start();
        mDataProcessHandler = new DataProcessHandler(mDataProcessThread.getLooper());
        //sdk初始化完成
        isInit = true;

        Message initMsg = Message.obtain();
        initMsg.what = 120001;
        mDataProcessHandler.sendMessage(initMsg);

    }


    public static String getSignWay() {
        return signWay;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    @Override
    public void sendAttributeData(String channel, JSONObject coversionData) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        // A null payload becomes an empty object; the given object is changed in place, and a null
        // channel is stored as the string "null".
        if (coversionData == null) {
            coversionData = new JSONObject();
        }

        try {
            coversionData.put("channel", "" + channel);
        }catch (Exception e){
            e.printStackTrace();
        }
        Message msg = Message.obtain();
        msg.what = 120002;
        msg.obj = coversionData;
        mDataProcessHandler.sendMessage(msg);
    }

    @Override
    public void logEventLogin(String loginChannel, Map<String, String> customParams) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        // The keys channel and customparams must match what DataProcessHandler reads for 120004; a
        // null customParams is passed on as is.
        Map<String, Object> rootParams = new HashMap<>();
        rootParams.put("channel",loginChannel);
        rootParams.put("customparams",customParams);

        Message msg = Message.obtain();
        msg.what = 120004;
        msg.obj = rootParams;
        mDataProcessHandler.sendMessage(msg);
    }

    @Override
    public void logEventRegist(String registChannel, Map<String, String> customParams) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Map<String, Object> rootParams = new HashMap<>();
        rootParams.put("channel",registChannel);
        rootParams.put("customparams",customParams);

        Message msg = Message.obtain();
        msg.what = 120005;
        msg.obj = rootParams;
        mDataProcessHandler.sendMessage(msg);
    }

    @Override
    public void logEventPurchase(String channel, String itemid, String itemName, int usdPrice, int price, String currency, Map<String, String> params) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Map<String, Object> rootParams = new HashMap<>();
        rootParams.put("channel", channel);
        rootParams.put("itemid", itemid);
        rootParams.put("itemname", itemName);
        rootParams.put("usdPrice", usdPrice);
        rootParams.put("price", price);
        rootParams.put("currency", currency);
        rootParams.put("customparams", params);

        Message msg = Message.obtain();
        msg.what = 120006;
        msg.obj = rootParams;
        mDataProcessHandler.sendMessage(msg);
    }

    @Override
    public void logEventCompletedTutorial(boolean isSuccess, Map<String, String> customParams) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Map<String, Object> rootParams = new HashMap<>();
        // isSuccess is boxed to Boolean, which the handler unboxes.
        rootParams.put("isSuccess",isSuccess);
        rootParams.put("customparams",customParams);

        Message msg = Message.obtain();
        msg.what = 120007;
        msg.obj = rootParams;
        mDataProcessHandler.sendMessage(msg);
    }

    @Override
    public void logCustomEvent(String eventName, String eventId, Map<String, String> params) {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        // The custom map goes under "params", the key the handler reads for 120008.
        Map<String, Object> params1 = new HashMap<>();
        params1.put("eventName",eventName);
        params1.put("eventId",eventId);
        params1.put("params",params);

        Message msg = Message.obtain();
        msg.what = 120008;
        msg.obj = params1;
        mDataProcessHandler.sendMessage(msg);
    }

    @Override
    public void setTags(String... tags) {
        if(!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        // A null or empty tag array sends no message.
        if (tags == null || tags.length < 1){
            return;
        }
        Message msg = Message.obtain();
        msg.what = 120011;
        msg.obj = tags;
        mDataProcessHandler.sendMessage(msg);
    }



    @Override
    public void setOnAttributeListener(FTAttributionListener mListener) {
        // There is no init check, so the listener can be set before init.
        mFTAttributionListener = mListener;

    }

    @Override
    public void setHttpCallback(FTHttpCallBack callback) {
        // The class name is needed because the parameter hides the static field of the same name.
        PELDEVOLogical.callback = callback;
    }

    /**
     * Like the event methods, onResume and onPause drop the signal before init has created
     * mDataProcessHandler.
     */
    @Override
    public synchronized void onResume() {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Message msg = Message.obtain();
        msg.what = 120009;
        mDataProcessHandler.sendMessage(msg);
    }

    @Override
    public synchronized void onPause() {
        if(!isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Message msg = Message.obtain();
        msg.what = 120010;
        mDataProcessHandler.sendMessage(msg);
    }

}
