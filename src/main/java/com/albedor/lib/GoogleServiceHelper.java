/*
 * Connects a Cocos2d-x Lua game to Google Play Games sign-in and Google Play in-app billing. Lua
 * calls the static entry points. Each one stores and retains a Lua function id in a static slot
 * (one slot per kind of operation), then moves to the UI thread to call the singleton's instance
 * methods. Results come back through the GoogleApiClient connection callbacks or the IabHelper
 * listeners and are posted to Lua on the GL thread; the id is then released and reset to -1.
 * init(activity) must run before any static entry point, and the host activity must forward
 * onActivityResult so that sign-in resolution and the billing flow can finish.
 */
package com.albedor.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.trivialdrivesample.util.IabHelper;
import com.android.trivialdrivesample.util.IabResult;
import com.android.trivialdrivesample.util.Inventory;
import com.android.trivialdrivesample.util.Purchase;
import com.android.trivialdrivesample.util.SkuDetails;
import com.brinedor.statisticslib.EventLogUtil;
import com.crazy.word.puzzlesgame.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleServiceHelper implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
 
	private static String TAG = "GoogleServiceHelper";

	/**
	 * Request codes for Play services dialogs and resolutions; onActivityResult uses RC_SIGN_IN
	 * and GOOGLE_PLAY_SERVICE_ERROR_REQUEST_CODE to decide whether to reconnect or report a failed
	 * login.
	 */
	private static final int RC_SIGN_IN = 9001;
	private static final int MY_ACTIVITYS_AUTH_REQUEST_CODE = 9002;
	private static final int GOOGLE_PLAY_SERVICE_ERROR_REQUEST_CODE = 9003;
	
	/**
	 * Set while a connection-failure resolution is in progress; if another failure arrives while
	 * it is set, login reports "0" instead of starting a second resolution.
	 */
	private boolean mResolvingConnectionFailure = false;

	/**
	 * Created eagerly when the class loads, but m_Activity and m_GoogleApiClient stay null until
	 * init is called.
	 */
	private static GoogleServiceHelper instance = new GoogleServiceHelper();
	private Cocos2dxActivity m_Activity;
	private GoogleApiClient m_GoogleApiClient;

	/**
	 * Request code for the billing purchase flow; IabHelper.handleActivityResult recognises its
	 * own results in onActivityResult.
	 */
	static final int RC_REQUEST = 10001; 
	/**
	 * A value of -1 means no Lua function is registered. These slots are static so that the static
	 * luaVMWillRestart can release them.
	 */
	private static int m_loginCBfunId = -1;
	private static int m_iapInitCB = -1;
	private static int m_faildOrderCBFunId = -1; // 失败订单回调函数id
	private static int m_buyCBFunId = -1; // 购买回调函数id
	private static int m_consumeCBFunId = -1; // 消耗物品回调函数id

	/**
	 * FIFO of skus whose consume could not start because another IabHelper async operation was
	 * running; tryConsume drains it one sku at a time.
	 */
	private ArrayList<String> consumeSkus = new ArrayList<String>();
	private Map<String, String> skuPrices = new HashMap<String, String>();
	/**
	 * SkuDetails keyed by sku, filled only after a successful inventory query; the price getters
	 * return "" until then.
	 */
	private Map<String, SkuDetails> Details = new HashMap<String, SkuDetails>();
	/**
	 * Latest owned purchase per sku, filled by inventory queries and completed buys and emptied by
	 * consumption; a later put for the same sku overwrites the earlier one.
	 */
	private Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();
	private IabHelper mHelper;
	private String base64EncodedPublicKey = "";
	/**
	 * Becomes true only when IabHelper setup reports success.
	 */
	private boolean isIabInit = false;
	/**
	 * The skus of the most recent query, read back in the inventory listener to fetch their
	 * details.
	 */
	private List<String> m_skus;

	public static GoogleServiceHelper Instance() {
		return instance;
	}

	/**
	 * Builds the client with the Plus and Games APIs and scopes but does not connect; the first
	 * login starts the connection.
	 */
	public void init(Cocos2dxActivity activity) {
		m_Activity = activity;

		m_GoogleApiClient = new GoogleApiClient.Builder(m_Activity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API)
				.addScope(Games.SCOPE_GAMES).build();
	}
	private void _login() {
	
		google_play_init_Thread();
	}

	/**
	 * Runs on the UI thread. If Play services is available and already connected, it reports at
	 * once. If it is available but not connected, it starts a connection, and the result arrives
	 * in onConnected or onConnectionFailed. If it is unavailable, it shows the resolvable error
	 * dialog, whose outcome returns through onActivityResult; otherwise it shows a toast and
	 * reports "0".
	 */
	private void google_play_init_Thread() {
	
		// Cleared so that each fresh login gets one resolution attempt.
		mResolvingConnectionFailure = false;

		GoogleApiAvailability api = GoogleApiAvailability.getInstance();
		int checkGPService = api.isGooglePlayServicesAvailable(m_Activity);
		if (checkGPService == ConnectionResult.SUCCESS) {
			if (m_GoogleApiClient.isConnected()) {
				Player p = Games.Players.getCurrentPlayer(m_GoogleApiClient);
				String playerId = p.getPlayerId();
				String gmail = Games.getCurrentAccountName(m_GoogleApiClient);

				// The success string is the account name, "#", then the player id; Lua splits it
				// on "#".
				login_callback(gmail + "#" + playerId);
			} else {
				// A connection already in progress will itself end in onConnected or
				// onConnectionFailed, so a second connect is not issued.
				if (!m_GoogleApiClient.isConnecting()) {
					m_GoogleApiClient.connect();
				}
			}
		} else if (!api.isUserResolvableError(checkGPService)
				|| !api.showErrorDialogFragment(m_Activity, checkGPService,
						GOOGLE_PLAY_SERVICE_ERROR_REQUEST_CODE)) {
			// Not resolvable, or the error dialog could not be shown
			String str = api.getErrorString(checkGPService);
	
			Toast.makeText(m_Activity, str, Toast.LENGTH_LONG).show();

			// "0" is the login-failed value that Lua receives on every failure path.
			login_callback("0");
		}
	}

	/**
	 * Clears the default account before disconnecting, so a later login goes through account
	 * choice again.
	 */
	private void _logout() {
		if (m_GoogleApiClient != null && m_GoogleApiClient.isConnected()) {
			m_GoogleApiClient.clearDefaultAccountAndReconnect();
			m_GoogleApiClient.disconnect();
		}
	}

	/**
	 * On the first failure it starts the provided resolution with RC_SIGN_IN, and the user's
	 * choice comes back through onActivityResult. If a resolution is already running, it reports
	 * failure instead.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if (m_GoogleApiClient != null) {
			if (mResolvingConnectionFailure) {
			
				// A second failure during an in-progress resolution ends the login, so connect and
				// resolve do not loop.
				login_callback("0");
			} else {
	
				mResolvingConnectionFailure = true;
				if (connectionResult.hasResolution()) {
					try {

						connectionResult.startResolutionForResult(m_Activity,
								RC_SIGN_IN);
					} catch (IntentSender.SendIntentException e) {

						// The resolution intent could not be sent, so it simply reconnects; the
						// flag stays true, so a further failure reports "0".
						m_GoogleApiClient.connect();
					}
				} else {
				
					// With no resolution available, it shows the error dialog, reports failure at
					// once and clears the flag so a later login can try again.
					int errorCode = connectionResult.getErrorCode();
				
            		GoogleApiAvailability api = GoogleApiAvailability
							.getInstance();
					api.showErrorDialogFragment(m_Activity, errorCode,
							RC_SIGN_IN);
					

    				login_callback("0");
	
					mResolvingConnectionFailure = false;
				}
			}
		}
	}

	//-------------------- Connect callbacks -----------------------

	@Override
	public void onConnected(Bundle arg0) {
		
		// Reports the same account#playerId format as the already-connected path in
		// google_play_init_Thread.
		Player p = Games.Players.getCurrentPlayer(m_GoogleApiClient);
		String playerId = p.getPlayerId();
		String gmail = Games.getCurrentAccountName(m_GoogleApiClient);
		mResolvingConnectionFailure = false;
		login_callback(gmail + "#" + playerId);
	}

	/**
	 * The reconnect ends in onConnected again; that result reaches Lua only if a login function is
	 * still registered.
	 */
	@Override
	public void onConnectionSuspended(int arg0) {
	
		if (m_GoogleApiClient != null) {
			m_GoogleApiClient.connect();
		}
	}

	/**
	 * Posts to the GL thread because Lua runs there. The callback is one-shot: it releases the
	 * function and resets the slot, so later connection events send nothing until login registers
	 * again.
	 */
	private void login_callback(String cbStr) {

		if (m_loginCBfunId != -1) {
			m_Activity.runOnGLThread(new Runnable() {
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							m_loginCBfunId,
							cbStr);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(m_loginCBfunId);
					m_loginCBfunId = -1;
				}
			});
		}
	}

	/**
	 * If a helper already exists, it reports the cached setup state without running setup again.
	 * Otherwise the key comes from the string resource R.string.public_key.
	 */
	public void Iab_init(String key, int debug) {
		if (mHelper != null) {
			iapInitCallBack(this.isIabInit);
		} else {
			base64EncodedPublicKey = instance.m_Activity.getResources().getString( R.string.public_key);
			init_Iab_thread(debug);
		}
	}

	/**
	 * Creates the helper once and starts asynchronous setup; the listener reports "1" only when
	 * setup succeeded and "0" on every other outcome.
	 */
	private void init_Iab_thread(int debug) {
		if (mHelper == null) {
	
			Log.d(TAG, "Creating IAB helper.");
			mHelper = new IabHelper(m_Activity, base64EncodedPublicKey);
			if (mHelper == null) {
				iapInitCallBack(this.isIabInit);
			} else {
	
				mHelper.enableDebugLogging(debug == 1);
				try {
					mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
							public void onIabSetupFinished(IabResult result) {				
								if (!result.isSuccess()) {
									System.out.println("Problem setting up in-app billing: " + result);
									iapInitCallBack(isIabInit);
									return;
								}				
								if (mHelper == null) {
									iapInitCallBack(isIabInit);
									return;
								}
								isIabInit = true;
								iapInitCallBack(isIabInit);
						    }
						});
				} catch (Exception ex) {
					// The helper is cleared so that the next Iab_init attempts setup again instead
					// of reporting the cached state.
					ex.printStackTrace();
					mHelper = null;
					iapInitCallBack(isIabInit);
				}
			}
		}
	}

	/**
	 * Maps the setup result to "1" or "0" and delivers it once, like the other callbacks.
	 */
	private void iapInitCallBack(boolean isSuccess) {
		
		String cbArg = "0";
		if (isSuccess) {
			cbArg = "1";
		}
		final String final_cbArg = cbArg;
		Log.d(TAG, "iapInitCallBack callback:" + final_cbArg);
		if (m_iapInitCB != -1) {
			m_Activity.runOnGLThread(new Runnable() {
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							m_iapInitCB,
							final_cbArg);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(m_iapInitCB);
					m_iapInitCB = -1;
				}
			});
		}
	}

	/**
	 * Returns the formatted price from SkuDetails, or "" for a sku that has not been queried.
	 */
	public String getSkuPriceStr(String sku) {

		if (Details.containsKey(sku)) {
			
			return Details.get(sku).getPrice();
		} else {
	
			return "";
		}
	}

	/**
	 * Joins currency code and micros, for example USD with 990000 micros gives "USD#990000", which
	 * is 0.99.
	 */
	public String getSkuPriceDetailsStr(String sku) {

		if (Details.containsKey(sku)) {
			
			SkuDetails detail = Details.get(sku);
			return detail.getPriceCurrencyCode() + "#" + detail.getPriceAmountMicros();
		} else {
		
			return "";
		}
	}

	/**
	 * Returns silently if billing is not set up or is busy. In that case no callback is made, and
	 * the function retained by init_goods stays registered until init_goods or luaVMWillRestart
	 * releases it.
	 */
	private void queryGoods(List<String> skus) {
		if (mHelper == null) return;
		if (!this.isIabInit) return;
		if (mHelper.asyncInProgress()) return;

		m_skus = skus;
		// true asks for item details as well, which the listener reads back through m_skus.
		mHelper.queryInventoryAsync(true, skus, mGotInventoryListener);
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // On success it copies SkuDetails into Details. It then sends one message for each owned
        // purchase, followed by one final message carrying the overall result, so Lua receives
        // zero or more purchase messages and then a terminator.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (mHelper == null) return;		// If we've already disposed of the helper, quit 

			if (result.isSuccess()) {
				try {
        			// An exception here is only logged; owned purchases are still reported below.
        			List<SkuDetails> skuDetails = mHelper.getSkuDetails(m_skus);
					for (int i = 0; i < skuDetails.size(); ++i) {
						Details.put(skuDetails.get(i).getSku(), skuDetails.get(i));
					}
				}
				catch (Exception ex) {
					Log.d(TAG, ex.getMessage());
				}
			}
			
            // Is it a failure?			
			Boolean ret = true;
            Log.d(TAG, "Query inventory was successful.");			 
            if (result.isFailure()) {
				ret = false;				
                Log.d(TAG, "Query inventory Failure:" + result.getMessage());
            }
			
			// 看到有未完成订单 先回调结束购买流程
            if (inventory != null) {					
				List<Purchase> purchases = inventory.getAllPurchases(); 
				int length = purchases.size();
				for (int i = 0; i < length; ++i) {
					Purchase tmp = purchases.get(i);
	
					// Cached so that queryInventory and consume can find this purchase later.
					mPurchaseMap.put(tmp.getSku(), tmp);			
					faildOrderCallBack(tmp.getOriginalJson(), tmp.getSignature(), tmp.getSku());
					Log.d(TAG, "OriginalJson: " + tmp.getOriginalJson() + " ,Signature: " + tmp.getSignature());
				}
            }
			
			end_faildOrderCallBack(ret);
			Log.d(TAG, "Initial inventory query finished . query result = " + ret);
        }
    };

	/**
	 * Sends {"result":true,"signature","orijson","sku"} but does not release the function, because
	 * more messages and the terminator follow on the same id.
	 */
	private void faildOrderCallBack(String json, String sign, String sku) {
		if (m_faildOrderCBFunId != -1) {
			JSONObject o = new JSONObject();
        	try {
				o.put("result", true);
				o.put("signature", sign);
				o.put("orijson", json);
				o.put("sku", sku);
        	
				final String retStr = o.toString();
				Log.d(TAG, "faildOrderCallBack retStr = " + retStr);
				Log.d(TAG, "faildOrderCallBack m_faildOrderCBFunId = " + m_faildOrderCBFunId);
				m_Activity.runOnGLThread(new Runnable() {
					public void run() {
						Log.d(TAG, "faildOrderCallBack m_faildOrderCBFunId 2 = " + m_faildOrderCBFunId);
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_faildOrderCBFunId, retStr);
					}
				});
        	} catch (Exception e) {}
		}
	}

	/**
	 * The terminating message {"result":true|false}; it releases the function shared with
	 * faildOrderCallBack and resets the slot.
	 */
	private void end_faildOrderCallBack(Boolean ret) {
		if (m_faildOrderCBFunId != -1) {
			try {
				JSONObject o = new JSONObject();
        		o.put("result", ret);
            	
				final String retStr = o.toString();
				m_Activity.runOnGLThread(new Runnable() {
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_faildOrderCBFunId, retStr);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(m_faildOrderCBFunId);
						m_faildOrderCBFunId = -1;
					}
				});
			} catch (Exception e) {}
		}
	}

	/**
	 * Reads only the local cache, with no network call. It returns result "1" with the purchase's
	 * original JSON only when the cached developer payload equals preload exactly (payload "abc"
	 * and preload "abc" gives "1"); otherwise it returns "0" with "{}".
	 */
	public String queryInventoryBySku(String sku, String preload) {
		Log.d(TAG, "queryInventoryBySku sku: " + sku + " preload: " + preload);
		JSONObject ret = new JSONObject();
		String result = "0";
		String data = "{}";
		if (mPurchaseMap.containsKey(sku)) {
			Purchase purchase = mPurchaseMap.get(sku);
			String developPreload = purchase.getDeveloperPayload();
			
			Log.d(TAG, "purchase developPreload: " + developPreload);
			if (developPreload.compareTo(preload) == 0) {
				result = "1";
				data = purchase.getOriginalJson();
			}
		}

        try {
			ret.put("result", result);
			ret.put("OriginalJson", data);
        } catch (JSONException e) {
			e.printStackTrace();
        }
            			
      	return ret.toString();
	}

	/**
	 * Fails at once with an empty error code if no helper exists or another async operation is
	 * running. Otherwise the flow result arrives through onActivityResult and
	 * mPurchaseFinishedListener.
	 */
	public void purchase(String sku, String payload) throws JSONException {	
		if (mHelper == null) {
			buy_faild_callback("");
		} else {
			if (mHelper.asyncInProgress()) {
				buy_faild_callback("");
			} else {
				try {
					mHelper.launchPurchaseFlow(m_Activity, sku, RC_REQUEST,
					   mPurchaseFinishedListener, payload);
				}
				catch (Exception ex) {
					ex.printStackTrace();
					buy_faild_callback("");
				}
			}
		}
	}

	/**
	 * The error code is "" for local failures and the billing response number when the purchase
	 * flow itself fails.
	 */
	private void buy_faild_callback(String purchaseFailedCode) throws JSONException {
		System.out.println("buy_faild_callback");
		JSONObject ret = new JSONObject();	
	
		ret.put("result", "0");
		ret.put("errorCode", purchaseFailedCode);
		final String str = ret.toString();

		if (m_buyCBFunId != -1) {
			m_Activity.runOnGLThread(new Runnable() {
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_buyCBFunId, str);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(m_buyCBFunId);
					m_buyCBFunId = -1;
				}
			});
		}
	}

	/**
	 * Sends the original JSON and the signature joined by "@@@" in the data field, so Lua splits
	 * on that separator.
	 */
	private void buy_callback(String json, String sign) {
		EventLogUtil.getInstance(instance.m_Activity).logEvent("GoogleService buy success");
		System.out.println("buy_callback success");
		System.out.println(json);
		System.out.println(sign);
		
		if (m_buyCBFunId != -1) {
			try {
				final JSONObject ret = new JSONObject();
				final String retStr = json + "@@@" + sign;
				ret.put("result", "1");
				ret.put("data", retStr);
				m_Activity.runOnGLThread(new Runnable() {
					public void run() {						
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_buyCBFunId, ret.toString());
						Cocos2dxLuaJavaBridge.releaseLuaFunction(m_buyCBFunId);
						m_buyCBFunId = -1;
					}
				});
			} catch (Exception e) {}
		}
	}

	/**
	 * A sku with no cached purchase does nothing, and the consume callback stays registered.
	 */
	public void _consume(String sku) {
		if (mHelper == null) return;		
		
		if (mPurchaseMap.containsKey(sku)) {
			consume_Thread(sku);
		}
	}

	/**
	 * Takes the head of the queue and retries it through _consume.
	 */
	private void tryConsume() {
		if (!consumeSkus.isEmpty()) {
    		String sku = consumeSkus.get(0);
    		consumeSkus.remove(0);
			_consume(sku);
		}
	}

	/**
	 * If the helper is busy, the sku is queued, and the completion listener starts it later.
	 */
	public void consume_Thread(String sku) {

		if (mHelper == null) return;
		if (mHelper.asyncInProgress()) {  // Another async operation is running; queue this sku and retry later
			consumeSkus.add(sku);
			return;
		}

		if (mPurchaseMap.containsKey(sku)) {
			Purchase purchase = mPurchaseMap.get(sku);

			try {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
			catch (Exception ex) {
				ex.printStackTrace();
				// The sku goes back to the tail, and tryConsume takes the head, which is this same
				// sku when nothing else is queued.
				consumeSkus.add(sku);
				tryConsume();
			}
		} else {
					
			// This sku is no longer cached, so the next queued sku is tried instead.
			tryConsume();
		}
	}

	/**
	 * One-shot: after release, completions of queued skus send nothing until consume registers a
	 * new function.
	 */
	private void consume_callback(String cbStr) {
		Log.e("consume_callback", cbStr);
		if (m_consumeCBFunId != -1) {
			m_Activity.runOnGLThread(new Runnable() {
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_consumeCBFunId, cbStr);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(m_consumeCBFunId);
					m_consumeCBFunId = -1;
				}
			});
		}
	}	
	
	/**
	 * Billing gets first chance at the result. Otherwise, for the sign-in codes, OK reconnects
	 * (ending in onConnected) and any other result clears the flag and reports "0".
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}

		if (m_GoogleApiClient != null) {

			if (requestCode == RC_SIGN_IN) {

				if (resultCode == Activity.RESULT_OK) {
					m_GoogleApiClient.connect();
				}else{
					mResolvingConnectionFailure = false;
					login_callback("0");
				}
			} else if (requestCode == GOOGLE_PLAY_SERVICE_ERROR_REQUEST_CODE) {
			
				if (resultCode == Activity.RESULT_OK) {
		
					m_GoogleApiClient.connect();
				}
				else
				{
					mResolvingConnectionFailure = false;
					login_callback("0");
				}
			}
		}
	}

	 /**
	  * Does the same as _logout, but runs directly on the calling thread.
	  */
	 public void onDestroy() {
		if (m_GoogleApiClient != null && m_GoogleApiClient.isConnected()) {
			m_GoogleApiClient.clearDefaultAccountAndReconnect();
			m_GoogleApiClient.disconnect();
	    }
	  }
	
	/**
	 * Releases every retained function so that nothing fires into the restarted VM with an id from
	 * the old one.
	 */
	public static void luaVMWillRestart() {
		if (m_loginCBfunId != -1) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(m_loginCBfunId);
			m_loginCBfunId = -1;	
		}

		if (m_iapInitCB != -1) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(m_iapInitCB);
			m_iapInitCB = -1;
		}

		if (m_faildOrderCBFunId != -1) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(m_faildOrderCBFunId);
			m_faildOrderCBFunId = -1;
		}

		if (m_buyCBFunId != -1) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(m_buyCBFunId);
			m_buyCBFunId = -1;
		}

		if (m_consumeCBFunId != -1) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(m_consumeCBFunId);
			m_consumeCBFunId = -1;		
		}
	}

	/**
	 * Replaces any pending login callback: it releases the old id, retains the new one, then runs
	 * the connection work on the UI thread, where the dialogs and toast are shown.
	 */
	public static void login(int luaFunId) {
		if (m_loginCBfunId != -1) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(m_loginCBfunId);
		}

		
		m_loginCBfunId = luaFunId;
		Cocos2dxLuaJavaBridge.retainLuaFunction(m_loginCBfunId);

		instance.m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				instance._login();
			}
		});
	}
	
	/**
	 * Logout reports nothing back to Lua.
	 */
	public static void logout(){
		
		instance.m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				instance._logout();
			}
		});
	}
	
	/**
	 * The previous init callback is released before the new one is retained; publicKey is passed
	 * on to Iab_init.
	 */
	public static void init_iap(final int luaFunId, final String publicKey,
			final int debug) {

		if (m_iapInitCB != -1) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(m_iapInitCB);
		}

		Cocos2dxLuaJavaBridge.retainLuaFunction(luaFunId);
		m_iapInitCB = luaFunId;

		instance.m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				instance.Iab_init(publicKey, debug);
			}
		});
	}
	
	/**
	 * Sku ids arrive joined by "###", for example "coin_a###coin_b" becomes ["coin_a","coin_b"];
	 * String.split drops trailing empty pieces.
	 */
	public static void init_goods(String goodsidS, int luafunid) {
		final String gk = "###";
		final String[] goods = goodsidS.split(gk);

		if (m_faildOrderCBFunId != -1) {	
			Cocos2dxLuaJavaBridge.releaseLuaFunction(m_faildOrderCBFunId);
		}

		Cocos2dxLuaJavaBridge.retainLuaFunction(luafunid);
		m_faildOrderCBFunId = luafunid; 

		instance.m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				instance.queryGoods(Arrays.asList(goods));
			}
		});
	}
	
    /**
     * These getters run synchronously on the caller's thread and read only cached data.
     */
    public static String getPrice(String sku) {
        return instance.getSkuPriceStr(sku);
    }

	public static String getPriceDetail(String sku){
		return instance.getSkuPriceDetailsStr(sku);
	}
	
	public static String queryInventory(String sku, String preload){
		return instance.queryInventoryBySku(sku, preload);
	}
	
	/**
	 * Registers the buy callback and starts the purchase on the UI thread; a JSONException while
	 * building a failure message is only printed.
	 */
	public static void buy(final String sku, final String payload, int luafunid) {
		EventLogUtil.getInstance(instance.m_Activity).logEvent("GoogleService buy", "sku", sku);
		System.out.println("sku " + sku + " payload " + payload + " luafunid " + luafunid);
		if (m_buyCBFunId != -1) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(m_buyCBFunId);
		}

		Cocos2dxLuaJavaBridge.retainLuaFunction(luafunid);
		m_buyCBFunId = luafunid;

		instance.m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					instance.purchase(sku, payload);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Registers the consume callback, replacing any earlier one, and then consumes on the UI
	 * thread.
	 */
	public static void consume(final String sku, int luafunid){
		System.out.println("GoogleService consume");
		EventLogUtil.getInstance(instance.m_Activity).logEvent("GoogleService consume", "sku", sku);
		if (m_consumeCBFunId != -1) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(m_consumeCBFunId);
		}
		Cocos2dxLuaJavaBridge.retainLuaFunction(luafunid);
		m_consumeCBFunId = luafunid;
		instance.m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				instance._consume(sku);
			}
		});
	}

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // On failure it reports the billing response code. On success it caches the purchase until
        // it is consumed, then reports the original JSON and signature.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
      
            if (result.isFailure()) {				
				try {
					buy_faild_callback(""+result.getResponse());
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            else {
				String sku = purchase.getSku();
				// add to cache;
				mPurchaseMap.put(sku, purchase);					
				buy_callback(purchase.getOriginalJson(), purchase.getSignature());					
			}
        }
    };

	// Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // The sku is removed from the cache and reported to Lua without checking result; after
        // that the helper is idle, so the next queued sku is started.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (mHelper == null) return;
     
            String sku = purchase.getSku();		
			mPurchaseMap.remove(sku); 
			EventLogUtil.getInstance(instance.m_Activity).logEvent("GoogleService consume finished");
			consume_callback(sku);
			tryConsume();
        }
    };
}
