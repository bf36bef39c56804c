/*
 * Forwards named analytics events, optionally with string parameters, to several analytics SDKs,
 * and writes each event to logcat first. The static logEvent overloads do the work with a Context
 * they are given, while the instance overloads read the Context from a weakly held singleton and
 * delegate to them. Each SDK call sits in its own try block, so an exception from one is printed
 * and the remaining SDKs still receive the event. The single key/value overload reaches five SDKs,
 * while the bare-name and map overloads reach only Answers and Firebase.
 */
package com.brinedor.statisticslib;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EventLogUtil {
    private static final String TAG = "EventLogUtil";

    /**
     * Created by the first getInstance call and then kept; later calls return it unchanged and
     * ignore their Context argument.
     */
    private static EventLogUtil instance = null;
    /**
     * Held weakly so the singleton does not keep the Context alive; once it is collected,
     * getContext returns null.
     */
    private  WeakReference<Context> contextRef = null;

    public static EventLogUtil getInstance(Context context) {
        if (instance == null) {
            instance = new EventLogUtil(context);
        }

        return instance;
    }

    private EventLogUtil(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * A null result here is passed straight on by the instance logEvent overloads to the static
     * ones.
     */
    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public static void logEvent(Context context, String eventName) {
        Log.i(TAG, eventName);
        try {
            Answers.getInstance().logCustom(new CustomEvent(eventName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A bare event name is sent to Firebase with no parameter bundle.
            FirebaseAnalytics.getInstance(context).logEvent(eventName, null);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void logEvent(String eventName) {
        logEvent(getContext(), eventName) ;
    }

    public static void logEvent(Context context, String eventName, String key, String value) {
        Log.i(TAG, eventName +" key="+key+" value="+value);
        // One-entry map for the SDKs that take a Map (Flurry, AppsFlyer); the SDKs that take a
        // Bundle get one built below.
        Map<String, String> logParams = new HashMap<String, String>() ;
        logParams.put(key, value) ;
        try {
            FlurryAgent.logEvent(eventName, logParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Answers.getInstance().logCustom(new CustomEvent(eventName).putCustomAttribute(key, value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            // The raw Map cast lets the String-valued map be passed as the map type trackEvent
            // declares; the application context is used rather than the caller's.
            AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, (Map)logParams);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The same one-entry Bundle is shared by the Firebase and Facebook calls.
        Bundle bundle1 = new Bundle() ;
        bundle1.putString(key, value) ;
        try{
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle1);
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(eventName, bundle1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static void logEvent(Context context, String eventName, Map<String, String> logParams) {
        // Builds a one-line description, e.g. event "buy" with {item=coin} logs "buy{key=item
        // val=coin}".
        String logDes = "" ;
        logDes += eventName ;

        Bundle bundle = new Bundle() ;
        CustomEvent appsLogEvent = new CustomEvent(eventName) ;
        Map<String, Object> appsLogParamsEvent = new HashMap<String, Object>() ;
        // A single pass copies each pair into the Answers event, the Firebase bundle and the
        // description, in keySet iteration order; an empty map gives an event with no attributes
        // whose description is just the name.
        Set<String> keys = logParams.keySet() ;
        for(String key : keys) {
            String val = logParams.get(key) ;
            appsLogEvent.putCustomAttribute(key, val) ;
            appsLogParamsEvent.put(key, val) ;
            bundle.putString(key, val) ;
            logDes += "{key="+key+" val="+val+"}" ;
        }
        Log.i(TAG, logDes);
        try{
            Answers.getInstance().logCustom(appsLogEvent);
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the singleton's stored Context.
     */
    public void logEvent(String eventName, String key, String value) {
        logEvent(getContext(), eventName, key, value) ;
    }

    public void logEvent(String eventName, Map<String, String> logParams) {
        logEvent(getContext(), eventName, logParams) ;
    }
}
