/*
 * Sets up crash reporting, analytics, attribution and push-messaging SDKs in one init call, and
 * forwards activity lifecycle events to the SDKs that need them. init stores the host's
 * InitHelper, which the AppsFlyer conversion callback later uses to hand over install conversion
 * data that is also kept as JSON text in appsflyerUserData. It then creates the EventLogUtil
 * singleton, subscribes to Firebase topics named from the package and language, and starts polling
 * for a Firebase token. init must run before that callback fires, because the callback reads the
 * stored helper.
 */
package com.brinedor.statisticslib;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tencent.bugly.crashreport.CrashReport;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Statistics {
    /**
     * Empty until conversion data arrives, then the JSON text of every attribute received.
     */
    public static String appsflyerUserData = "" ;
    /**
     * Null until init stores the helper passed to it.
     */
    private static InitHelper initHelper = null ;

    public static InitHelper getInitHelper() {
        return initHelper ;
    }

    public static void init(Context context, String flurryId, String id, InitHelper _initHelper) {
        initHelper = _initHelper ;
        Fabric.with(context, new Crashlytics());
        (new FlurryAgent.Builder()).withLogEnabled(true).build(context, flurryId);
        FacebookSdk.sdkInitialize(context);
        CrashReport.initCrashReport(context, id, false);

        // Device-ID reading and AppsFlyer setup share one try, so an exception here (for instance
        // from getDeviceId) skips the remaining steps in it while init continues.
        try{
            TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String androidId = null ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                androidId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

            AppsFlyerLib.getInstance().registerConversionListener(context, new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                    // Each attribute is copied into the JSON object; if a put throws, the error is
                    // printed and that key is left out.
                    JSONObject jsonObj = new JSONObject() ;
                    for (String attrName : conversionData.keySet()) {
                        Log.d("AppsFlyer_4.7.3", "attribute: " + attrName + " = " + conversionData.get(attrName));
                        try {
                            jsonObj.put(attrName, conversionData.get(attrName)) ;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    appsflyerUserData = jsonObj.toString() ;
                    // Passes the same object to the helper registered by init.
                    getInitHelper().onPushConversionData(jsonObj) ;
                }

                @Override
                public void onInstallConversionFailure(String errorMessage) {
                    Log.d("AppsFlyer_4.7.3", "error getting conversion data: " + errorMessage);
                }

                // App-open attribution data is received but not used.
                @Override
                public void onAppOpenAttribution(Map<String, String> conversionData) {
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    Log.d("AppsFlyer_4.7.3", "error onAttributionFailure : " + errorMessage);
                }
            });
            // The IMEI and Android ID go to AppsFlyer; the Android ID stays null if the SDK
            // version check does not pass.
            AppsFlyerLib.getInstance().setImeiData(tMgr.getDeviceId());
            AppsFlyerLib.getInstance().setAndroidIdData(androidId);

        }catch (Exception e) {
            e.printStackTrace();
        }
        // Creating the singleton here gives the instance logEvent overloads a Context; since the
        // first call wins, this context is the one they keep.
        EventLogUtil.getInstance(context) ;

        try{
            FirebaseApp.initializeApp(context);
            // Topics combine package and language, e.g. "com.example.app" with "en" gives
            // "com.example.app" and "com.example.app-in-en"; failures go to Crashlytics rather
            // than being printed.
            FirebaseMessaging.getInstance().subscribeToTopic(context.getPackageName())  ;
            FirebaseMessaging.getInstance().subscribeToTopic(context.getPackageName()+"-in-"+ Locale.getDefault().getLanguage());
        } catch (Exception e){
            Crashlytics.logException(e);
        }

        logToken(context);
    }

    // Polls until a Firebase token is available, then logs it
    private static void logToken(final Context context) {
        // Runs on the main looper after 5 seconds; while no token exists the runnable schedules
        // another call, so polling repeats every 5 seconds with no upper limit.
        Handler delayHandler = new Handler(context.getMainLooper());
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                if (refreshedToken == null) {
                    logToken(context);
                }else {
                    Log.i("firebase", "firebase-token: " + refreshedToken);
                }
            }
        }, 5000); // 5 seconds
    }

    public static void onCreate(Activity activity, String appsFlyerDevKey) {
        // Tracking is started with the Application, not the Activity.
        AppsFlyerLib.getInstance().startTracking(activity.getApplication(), appsFlyerDevKey);
    }

    /**
     * Opens a Flurry session that onStop closes, so the two must be called as a pair.
     */
    public static void onStart(Activity activity) {
        FlurryAgent.onStartSession(activity);
    }

    /**
     * onResume and onPause do nothing.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
        FlurryAgent.onEndSession(activity);
    }

}
