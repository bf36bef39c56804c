/*
 * Holds the device and app fields that are sent as common parameters with every SDK request. The
 * static fields are filled once, by initCommParams, on the first getInstance call. After that,
 * getParams refreshes the timestamp, advertising id and tags in one shared map and wraps it under
 * the key "device". The advertising id arrives through a callback or through setAdid, so it can
 * still be unset when the map is first filled.
 */
package com.peldevo.www.http;

import android.os.Build;

import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.http.base.IFTHttpCommParams;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.NetStateUtil;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class FTCommParams implements IFTHttpCommParams {
    private static FTCommParams mFTCommParams;//单例
    private static String appName;//应用程序的名字
    private static String versionName;//versionName名称
    private static String versionCode;//versionCode
    private static String osVersion;//安卓系统版本
    private static String deviceModel;//设备型号
    private static String gps_adid;//googleAdid
    private static String androidId;//androidId
    private static String sysLanguage;//系统语言
    private static String devicecountry;//设备系统所在国家
    private static String packageName;
    private static String timeZoneID;//TimeZone时区ID
    private static String uuid;//UUID(设备ID)
    /**
     * Shared across calls. getParams changes it in place and puts this same map object into every
     * result.
     */
    private static Map<String, String> commPram = new HashMap();//根据实际key定义Map结构

    private FTCommParams() {
    }

    public static synchronized FTCommParams getInstance() {
        if (mFTCommParams == null) {
            mFTCommParams = new FTCommParams();
            // initCommParams reads PELDEVOLogical.appContext, so the first getInstance call must
            // come after that context is set.
            initCommParams();
        }
        return mFTCommParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {
        //可每次请求动态取参数
        commPram.put("timestamp", "" + System.currentTimeMillis() / 1000);//每次请求获取系统时间
        // String concatenation turns an id that is still unset into the text "null" instead of a
        // missing value.
        commPram.put("gps_adid", gps_adid + "");//每次请求获取googleAdid
        // Tags are read again from the database on every request, so a tag change shows up on the
        // next request.
        commPram.put("tags", FTDDBUtil.getInstance().selectTags().toString());//每次请求获取标签

        Map<String, Object> commPramsMap = new HashMap<>();
        // The caller gets a single entry, "device", whose value holds all the fields.
        commPramsMap.put("device", commPram);//包装一根
        return commPramsMap;
    }

    /**
     * 初始化公共参数
     */
    private static void initCommParams() {
        appName = Util.getAppName(PELDEVOLogical.appContext);
        versionName = Util.getVersionName(PELDEVOLogical.appContext);
        versionCode = Util.getVersionCode(PELDEVOLogical.appContext);
        osVersion = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
        uuid = Util.getUniquePsuedoID();
        // The callback may run later. If it has not run by the time the map is filled below, the
        // initial gps_adid entry is null until getParams overwrites it.
        Util.getGoogleAdid(PELDEVOLogical.appContext, new Util.GetGoogleAdidCallBack() {
            @Override
            public void onResult(String googleAdid) {
                gps_adid = googleAdid;
            }
        });
        androidId = Util.getAndroidId(PELDEVOLogical.appContext);
        sysLanguage = Util.getLocalLanguage();
        devicecountry = Util.getLocalCountry();
        timeZoneID = Util.getTimeZoneID();
        packageName = PELDEVOLogical.appContext.getPackageName();

        try {
            commPram.put("appname", appName);
            commPram.put("appver", versionName);
            commPram.put("appvercode", versionCode);
            commPram.put("sysver", osVersion);
            commPram.put("devicemodel", deviceModel);
            commPram.put("gps_adid", gps_adid);
            commPram.put("androidid", androidId);
            commPram.put("syslanguage", sysLanguage);
            commPram.put("devicecountry", devicecountry);
            commPram.put("timezone", timeZoneID);
            commPram.put("uuid", uuid);
            // The network type is captured once, at init, and is not refreshed per request.
            commPram.put("netstatus", "" + NetStateUtil.getNetWorkConnectionType(PELDEVOLogical.appContext));
            commPram.put("packagename", packageName);
            commPram.put("sdkver", "V1.6.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets FTDHttpAgency store an id that arrives later; getParams picks it up on the next
     * request.
     */
    public static void setAdid(String adid) {
        gps_adid = adid;
    }

    public static String getAdid() {
        return gps_adid;
    }
}
