/*
 * Connects the Lua game layer to the Java ad manager and analytics libraries through static
 * methods. A singleton is created on first use. It holds the Cocos2dxActivity and two retained Lua
 * function handles, where -1 means none, and registers itself as the video ad listener when
 * constructed. Ad load and load-failure events call the refresh handle on the GL thread. A
 * completed video calls the reward handle once with "1" and then releases it. Activity lifecycle
 * calls are forwarded to Statistics and ADManager, and event and purchase methods send data to
 * AppEventsLogger, the PELDEVO API, EventLogUtil and AppsFlyer.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.BooleanResultListener;
import com.brinedor.adlib.common.VideoAdListener;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.utils.CommUtil;
import com.brinedor.statisticslib.EventLogUtil;
import com.brinedor.statisticslib.Statistics;
import com.albedor.lib.FacebookHelper;
import com.peldevo.www.PELDEVO;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformTool implements VideoAdListener{
	public Cocos2dxActivity aty = null;
	/**
	 * Lua function handle called after any ad load or load failure; -1 means none is registered.
	 * setADRefreshCallback releases the old handle and retains the new one.
	 */
	private int    luaFunc_ADRefresh = -1;
	/**
	 * Handle for the pending reward callback. showRewardedVideo sets it, and onVideoAdComplete
	 * clears it back to -1 after it has fired once.
	 */
	private int luaFunc_ADCallback = -1;
	
	private static PlatformTool ins = null;
	
	public static String selfToken = "";
	public static String appsflyerUserData = "";

	/**
	 * Reached through Instance(). The cast requires AppActivity.getContext() to return a
	 * Cocos2dxActivity, otherwise it throws ClassCastException. Because the listener is registered
	 * here, the instance receives ad events from the moment it exists.
	 */
	PlatformTool(){
		aty = (Cocos2dxActivity) AppActivity.getContext();
		ADManager.getInstance().addVideoAdListener(this);
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static PlatformTool Instance(){
		if(ins==null){
			ins = new PlatformTool();
		}
		return ins;
	}
	
	
	public static void InitInterstitial(){
        // The manager's monitor is held across both the isInited check and initAfterLaunch, so two
        // callers cannot both pass the check at the same moment. Once isInited reports true, the
        // method returns straight away.
        synchronized (ADManager.getInstance()) {
            if (ADManager.getInstance().isInited()) {
                return;
            }
            ADManager.getInstance().initAfterLaunch(ADManager.getInstance().getApplicationContext(), new InitOptions() {

                /**
                 * 返回自定义的event log打点
                 *
                 * @return
                 */
                @Override
                public EventLog eventLog() {
                    // All three overloads ignore the level and forward the remaining arguments to
                    // EventLogUtil, using the application context.
                    return new EventLog() {
                        @Override
                        public void event(EventLevel level, String event) {
                            EventLogUtil.getInstance(ADManager.getInstance().getApplicationContext()).logEvent(event);
                        }
                        @Override
                        public void event(EventLevel level, String category, String action, String label) {
                            EventLogUtil.getInstance(ADManager.getInstance().getApplicationContext()).logEvent(category, action, label);
                        }
                        @Override
                        public void event(EventLevel level, String appCode, Map<String, String> values) {
                            EventLogUtil.getInstance(ADManager.getInstance().getApplicationContext()).logEvent(appCode, values);
                        }
                    };
                }

                /**
                 * 返回assets内config.json的内容
                 *
                 * @return
                 */
                @Override
                public String localConfigData() {
                    return CommUtil.readAssetsFile(ADManager.getInstance().getApplicationContext().getAssets(), "config.json");
                }


                /**
                 * 返回local assets内config.json的版本号
                 *
                 * @return 版本号
                 */
                @Override
                public int localConfigVersion() {
                    return 0;
                }


                /**
                 * 返回platform所需要的参数，比如adMob需要appid，unity广告需要game id
                 *
                 * @param adPlatform
                 * @return
                 */
                @Override
                public Bundle getPlatformConfig(AdPlatform adPlatform) {
                    Bundle bundle = new Bundle();
                    // Only unity_ads and admob get a bundle; every other platform gets null.
                    switch (adPlatform) {
                        case unity_ads:
                            bundle.putString("unity_game_id", "YOUR_UNITY_GAME_ID");
                            break;
                        case admob:
                            bundle.putString("AdmobAppId", "YOUR_ADMOB_APP_ID");
                            break;
                        default:
                            bundle = null;
                    }
                    return bundle;
                }

                /**
                 * 上下文
                 *
                 * @return
                 */
                @Override
                public Context getContext() {
                    return ADManager.getInstance().getApplicationContext();
                }


                /**
                 * 是否自己拉取在线配置
                 *
                 * @return
                 */
                @Override
                public boolean isRequestOnlineConfig() {
                    return true;
                }
            });
        }
	}
	
	/**
	 * Passes creation to Statistics with its app key and to ADManager, then logs the
	 * registration-complete event to Facebook on every call.
	 */
	public void onCreate(Activity activity){
		Statistics.onCreate(activity,"YOUR_STATISTICS_APP_KEY");
		ADManager.getInstance().onCreate(activity);
		
    	FacebookHelper.Instance().logEvent("fb_mobile_complete_registration");
	}
	public void onStart(Activity activity){
		Statistics.onStart(activity);
		ADManager.getInstance().onStart(activity);
	}
	public void onResume(Activity activity){
		Statistics.onResume(activity);
		ADManager.getInstance().onResume(activity);
	}
	public void onPaused(Activity activity){
		Statistics.onPause(activity);
		ADManager.getInstance().onPause(activity);
	}
	public void onStop(Activity activity){
		Statistics.onStop(activity);
		ADManager.getInstance().onStop(activity);
	}
	/**
	 * Unlike the other lifecycle forwards, only ADManager is told about destruction; there is no
	 * Statistics call here.
	 */
	public void onDestroy(Activity activity){
		ADManager.getInstance().onDestroy(activity);
	}
	
	@Override
	public void onAdDisplayed(AdPlatform adPlatform, AdKind adKind, String placeId) {
		
	}

	@Override
	public void onAdClosed(AdPlatform adPlatform, AdKind adKind, String placeId) {
		
	}

	@Override
	public void onAdLoaded(AdPlatform adPlatform, AdKind adKind, String placeId) {
		// A successful load and a failed load both end in the same empty-string call to the
		// refresh handle, so Lua learns only that ad state changed and has to query readiness
		// itself. The call is posted with runOnGLThread, the thread the Cocos2d-x Lua state runs
		// on.
		Log.d("AAA", "Change true");
		if(luaFunc_ADRefresh == -1){
    		Log.d("AAA", "Reward Refresh Not Ready");
    		return;
    	}
		aty.runOnGLThread(new Runnable(){
	    	public void run(){
	    		Log.d("AAA", "Refresh");
	    		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc_ADRefresh, "");
	    	}
	    });
	}

	@Override
	public void onAdLoadFailed(AdPlatform adPlatform, AdKind adKind, String placeId, int errorCode, String message) {
		// Follows the same path as onAdLoaded; the error code and message are only logged.
		Log.d("AAA", "Change "+message);
		if(luaFunc_ADRefresh == -1){
    		Log.d("AAA", "Reward Refresh Not Ready");
    		return;
    	}
		aty.runOnGLThread(new Runnable(){
	    	public void run(){
	    		Log.d("AAA", "Refresh");
	    		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc_ADRefresh, "");
	    	}
	    });
	}

	@Override
	public void onAdClicked(AdPlatform adPlatform, AdKind adKind, String placeId) {
		
	}

	@Override
	public void onVideoAdComplete(AdPlatform adPlatform, AdKind adKind, String placeId) {
		// Fires only while a reward callback is pending. The handle field is read inside the
		// runnable, so its value is taken when the GL thread runs it, not when this method is
		// called.
		if(luaFunc_ADCallback != -1){
			aty.runOnGLThread(new Runnable(){
				@Override
				public void run() {
					Log.d("AAA", "Reward Callback");
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc_ADCallback, "1");
					// Releasing the handle and setting it to -1 makes the reward one-shot. A later
					// completion without a new showRewardedVideo does nothing.
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc_ADCallback);
					luaFunc_ADCallback = -1;
				}
				
			});
		}
	}

	@Override
	public void onAdDisplayFailed(AdPlatform adPlatform, AdKind adKind, String placeId, int errorCode, String message) {
		Log.d("AAA", "Fail" + message);
		
	}
	
	
	public static String getVersion(){
		return "1.2.2";
	}
	
	public static String getAppFlyData(){
		return Statistics.appsflyerUserData;
	}
	
	public static void logFacebook(String event){
		FacebookHelper.Instance().logEvent(event);
	}
	/**
	 * Each param entry has the form key@value. With no entries, the event goes only to Facebook,
	 * with value as valueToSum unless it is 0. Otherwise the same pairs go to Facebook, PELDEVO
	 * and EventLogUtil.
	 */
	public static void logEvent(String event,Vector<String> param,int value){
		Bundle fbparam = new Bundle();
		Map<String,String> BIParam = new HashMap<String,String>();
		Map<String,String> fireParam = new HashMap<String,String>();

		int len = param.size();
		double valueToSum = value;
		if(len==0){
			if(value==0){
				FacebookHelper.Instance().logEvent(event);
			}
			else{
				AppEventsLogger logger = FacebookHelper.Instance().getLogger();	
				logger.logEvent(event,valueToSum);
			}
		}
		else{
			for(int i=0;i<len;i++){
				// Each entry must contain '@', otherwise kv has one element and kv[1] throws
				// ArrayIndexOutOfBoundsException. Anything after a second '@' is dropped: "a@b@c"
				// gives key a and value b. For a repeated key, the later value wins.
				String[] kv = param.get(i).split("@");
				fbparam.putString(kv[0], kv[1]);
				BIParam.put(kv[0], kv[1]);
				fireParam.put(kv[0], kv[1]);
				Log.d("AAA", "event = "+event+" param = "+kv[0]+" value = "+kv[1]);
			}
			AppEventsLogger logger = FacebookHelper.Instance().getLogger();	
			if(value==0){
				logger.logEvent(event,fbparam);
			}
			else{
				logger.logEvent(event,valueToSum,fbparam);
			}
		}
        // These two calls run whatever the parameters are. EventLogUtil reads ins.aty, so
        // Instance() must already have been called, or ins is null.
        PELDEVO.getApi().logCustomEvent(event,event,BIParam);
        EventLogUtil.logEvent(ins.aty, event, fireParam);
	}
	/**
	 * data is positional: channel, item id, item name, USD price, price, currency, order id. Fewer
	 * than seven entries throws, and a price that is not an integer throws NumberFormatException.
	 */
	public static void logBIPurchase(Vector<String> data){
		String channel = data.get(0) ;
		String itemId =  data.get(1);
		String itemName = data.get(2);
		int usdPrice = Integer.parseInt(data.get(3));
		int price =  Integer.parseInt(data.get(4));
	    String currency = data.get(5);
		String orderId = data.get(6);
		Log.d("AAA", "channel = "+channel+" itemId = "+itemId+" itemName = "+itemName+"usdPrice = "+usdPrice+" price="+price+" currency="+currency+" orderId="+orderId);

	    Map<String,String> customParam = new HashMap<String,String>();
	    customParam.put("orderId", orderId);
	    PELDEVO.getApi().logEventPurchase(channel,itemId, 
	    		itemName, usdPrice, price, currency, customParam);
	}
	
	public static void logFacebookPurchase(String item,int price){
		Bundle param = new Bundle();
	    param.putString("fb_content_id", item);
	    // Dividing by 100.0 turns an integer such as 499 into 4.99. That amount is reported in USD
	    // to both Facebook and AppsFlyer.
	    double amount = price/100.0;
	    AppEventsLogger logger = FacebookHelper.Instance().getLogger();
	    logger.logPurchase(BigDecimal.valueOf(amount),
	                          Currency.getInstance("USD"),
	                          param);
	    Instance().eventAppsFlyerPurchase(item, amount);
	}
	
	/**
	 * Sends an af_purchase event with the given content id and revenue, and the currency fixed to
	 * USD, using the activity's application context.
	 */
	public void eventAppsFlyerPurchase(String str,double rev) {  
		HashMap<String, Object> eventValue = new HashMap<String, Object>();  
		eventValue.put("af_content_id", str);
		eventValue.put("af_revenue", rev);
		eventValue.put("af_purchase_currency", "USD");  
		AppsFlyerLib.getInstance().trackEvent(aty.getApplicationContext(), "af_purchase",  
		                    eventValue);
	}
	
	/**
	 * Hands over the Lua function called on every ad load and load failure. It is retained, and an
	 * earlier one is released.
	 */
	public static void setADRefreshCallback(int luaFunc){
		int fun = Instance().luaFunc_ADRefresh;
		if(fun != -1){
			Cocos2dxLuaJavaBridge.releaseLuaFunction(fun);
		}
		Instance().luaFunc_ADRefresh = luaFunc;
		Cocos2dxLuaJavaBridge.retainLuaFunction(luaFunc);
	}

	public static boolean isRewardedADReady(String adLocation){
		return ADManager.getInstance().isReady(adLocation);
	}
	
	public static void showRewardedVideo(int luaFunc,final String adLocation){
		// When no ad is ready, the method returns without storing luaFunc, so Lua never hears back
		// for that request.
		if(!isRewardedADReady(adLocation)){
    		Log.d("AAA", "AD NO Show");
    		return;
		}
		// Any earlier pending reward callback is released and replaced, so only the latest request
		// can receive the reward.
		int fun = Instance().luaFunc_ADCallback;
    	if(fun != -1){
    		Log.d("AAA", "AD Callback Release");
    		Cocos2dxLuaJavaBridge.releaseLuaFunction(fun);
    	}
    	Instance().luaFunc_ADCallback = luaFunc;
    	Cocos2dxLuaJavaBridge.retainLuaFunction(luaFunc);
    	// showVideoAd runs on the UI thread; the reward arrives later through onVideoAdComplete on
    	// the GL thread.
    	Instance().aty.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Log.d("AAA", "Show");
				ADManager.getInstance().showVideoAd(adLocation);
			}
			
    	});
    	
	}
	
	
	/**
	 * Asking about readiness also starts a load when the ad is not ready, so a false answer now
	 * can become true on a later call.
	 */
	public static boolean isInterstitialADReady(String adLocation){
		ADManager adMgr = ADManager.getInstance();
		boolean isReady = adMgr.isReady(adLocation);
		Log.d("AAA", String.format("isInterstitialADReady %b ",isReady));
		if(!isReady){
			adMgr.loadAd(adLocation);
		}
		return isReady;
	}
	
	public static void showInterstitialAD(final String adLocation){
		ADManager adMgr = ADManager.getInstance();
		if(adMgr.isReady(adLocation)){
			Log.d("AAA", String.format("showInterstitialAD 1 %s ",adLocation));
			// The close result is ignored; interstitials report nothing back to Lua.
			adMgr.showInterstitial(adLocation, new BooleanResultListener(){
				@Override
				public void onResult(boolean close) {
				}
				
			});
		}
		else{
			Log.d("AAA", String.format("showInterstitialAD 2 %s ",adLocation));
			// When the ad is not ready, it is loaded instead of shown, and the caller has to call
			// again later to display it.
			adMgr.loadAd(adLocation);
		}
		
	}
	
	public static void showADBar(final String adLocation){
		Log.d("AAA", String.format("showADBar %s ",adLocation));
		// Passes a null listener, so banner results are not observed.
		ADManager.getInstance().showBanner(adLocation,null);
	}
	
	public static void hideADBar(String adLocation){
		// Hides the banner whatever adLocation is; the argument is not passed on.
		ADManager.getInstance().hideBanner();
	}
	
	/**
	 * Returns JSON such as {"width":0.0,"height":150}, with the banner height in pixels and width
	 * always 0.0. If building the JSON fails, it returns an empty string.
	 */
	public static String getADBarSize(){
		
	   String    ret  = "";  
	   try {  
		    int height = ADManager.getBannerHeightInPixels(PlatformTool.Instance().aty);
	        JSONObject object = new JSONObject();         
	            object.put("width", 0.0);
	        	object.put("height", height);
	      ret = object.toString();  
	     } catch (JSONException e) {  
	       e.printStackTrace();  
	    }  
	    return ret; 
	}
		
}
