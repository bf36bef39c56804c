/*
 * Connects a Cocos2d-x Lua game to the Facebook Android SDK for login, friend invites, Open Graph
 * sharing, friend lists and app-event logging. Most static entry points take a Lua function id,
 * retain it in a static slot, and post the SDK work to the UI thread through instance.m_Activity,
 * so init must have run first. SDK callbacks build a result string and pass it to a matching
 * *_callback method. That method posts to the GL thread, calls the Lua function once, releases it
 * and resets the slot to -1. The activity must forward onActivityResult so that dialog and login
 * results reach callbackManager.
 */
package com.albedor.lib;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.brinedor.statisticslib.EventLogUtil;
import com.crazy.word.puzzlesgame.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Currency;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper {

    /**
     * Eager singleton, so static methods called from Lua reach the same activity, logger and
     * callback manager through this field.
     */
    private static FacebookHelper instance = new FacebookHelper();
    private Cocos2dxActivity m_Activity;
    private AppEventsLogger logger = null;
    /**
     * Each slot holds -1 when nothing is pending, otherwise a retained Lua function id that is
     * released once: after it is called, when a newer call of the same kind replaces it, or in
     * luaVMWillRestart.
     */
    private static int         m_loginCBfunId   = -1;
    private static int         m_emailsCBfunId   = -1;
    private static int         m_shareCBfunId   = -1;
    private static int         m_friendsCBfunId   = -1;
    /**
     * Filled by the per-request callbacks in getfriends and kept between calls, so a later request
     * that returns no data reports the list from the earlier call.
     */
    private JSONArray allFriends;
    private JSONArray appFriends;

    /**
     * Created in loginInit and shared by the login callbacks, the invite dialog and _openShare;
     * onActivityResult feeds dialog results into it.
     */
    protected CallbackManager callbackManager;
    protected ProfileTracker profileTracker;
    protected AccessTokenTracker accessTokenTracker;
    GameRequestDialog requestDialog;
    private static String friendsToken;

    public static FacebookHelper Instance(){
        return instance;
    }

    public AppEventsLogger getLogger() {
        return logger;
    }

    /**
     * loginInit registers the login callback before any login can start; the logger is bound to
     * the application context rather than the activity.
     */
    public void init(Cocos2dxActivity activity)
    {
        m_Activity = activity;
        loginInit();
        logger = AppEventsLogger.newLogger(m_Activity.getApplicationContext());
    }

    public void onPause() {
    }

    public void onResume() {
        // Called on every resume so the SDK's app-event logging records the activation.
        AppEventsLogger.activateApp(m_Activity.getApplication());
    }

    public void onDestroy() {
        // Clears the current SDK session when the activity is destroyed, so a later login begins
        // with no token.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null){
            LoginManager.getInstance().logOut();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.e("FacebookHelper","onActivityResult");
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sends the login result to Lua, either "0" for failure or
     * userId#name#pictureUri#token#expiryMillis. It runs on the GL thread where Lua lives, and is
     * dropped if no login is pending, for example after luaVMWillRestart.
     */
    private void login_callback(final String cbStr) {
        if(m_loginCBfunId != -1){
            m_Activity.runOnGLThread(new Runnable() {
                public void run() {
                    if(cbStr != "0"){
                        EventLogUtil.getInstance(instance.m_Activity).logEvent("Facebook Login result success");
                    }
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_loginCBfunId, cbStr);
                    // Released right after the single call and reset to -1, so a repeated SDK
                    // callback cannot reach a freed Lua function.
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(m_loginCBfunId);
                    m_loginCBfunId = -1;
                }
            });
        }
    }

    private void loginInit() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    // Kept in a field so the tracker's own callback can stop it after the first
                    // profile change.
                    private ProfileTracker mProfileTracker;

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        Profile profile = Profile.getCurrentProfile();
                        // Stays "0" when the result carries no token, which is the same string Lua
                        // receives for failure.
                        String userid = "0";
                        if (accessToken != null) {
                            userid = accessToken.getUserId();
                        }
                        if (profile == null) {
                            // Profile not loaded yet: wait for it before reporting back
                            final String fuserId = userid;
                            // Whichever branch runs, the tracker stops itself at the end, so Lua
                            // gets exactly one answer even though the profile may change again.
                            mProfileTracker = new ProfileTracker() {
                                @Override
                                protected void onCurrentProfileChanged(Profile profile,Profile profile2) {
                                    if (profile2 != null) {
                                        String userName = profile2.getName();
                                        // Requests a 100x100 picture URI; its string form becomes
                                        // the third #-separated field.
                                        Uri imgUri = profile2.getProfilePictureUri(100,100);
                                        FacebookHelper.this.login_callback(fuserId + "#" + userName + "#" + imgUri.toString() + "#" + accessToken.getToken() + "#" + accessToken.getExpires().getTime());
                                    } else {
                                        FacebookHelper.this.login_callback("0");
                                    }
                                    mProfileTracker.stopTracking();
                                }
                            };
                            mProfileTracker.startTracking();
                        } else {
                            // The profile is already known to be non-null here, so the "0" branch
                            // is reached only when the token is missing.
                            if (profile != null && accessToken != null) {
                                String userName = profile.getName();
                                Uri imgUri = profile.getProfilePictureUri(100,100);
                                FacebookHelper.this.login_callback(userid + "#" + userName + "#" + imgUri.toString() + "#" + accessToken.getToken() + "#" + accessToken.getExpires().getTime());
                            } else {
                                FacebookHelper.this.login_callback("0");
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login also drops any existing session, so Lua's "0" matches
                        // the SDK state.
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                        }
                        FacebookHelper.this.login_callback("0");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        exception.printStackTrace();
                        // Only authorization failures clear the session; other errors such as
                        // network failures keep the current token while still reporting "0".
                        if (exception instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                        }
                        FacebookHelper.this.login_callback("0");
                    }
                });
    }
    /**
     * Same one-shot GL-thread delivery as login_callback, for the invite slot.
     */
    private void emails_callback(final String cbStr)
    {
        if (m_emailsCBfunId != -1)
        {
            m_Activity.runOnGLThread(new Runnable()
            {
                public void run()
                {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_emailsCBfunId, cbStr);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(m_emailsCBfunId);
                    m_emailsCBfunId = -1;
                }
            });
        }
    }
    //邀请
    private void invite(){
        // Creates the manager if init has not done so, so the dialog always has somewhere to
        // register.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        // A new dialog is built and registered on every invite, and onClickRequestButton then
        // shows this one.
        requestDialog = new GameRequestDialog(m_Activity);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                List<String> invited = result.getRequestRecipients();
                // Lua receives the request id, not the recipients; they are only joined for the
                // log, so ["a","b","c"] becomes "a,b,c".
                if(invited != null && invited.size() > 0){
                    EventLogUtil.getInstance(instance.m_Activity).logEvent("Facebook invite friends");
                    String mailStr = invited.get(0);
                    for (int i =1 ;i<invited.size();i++) {
                        mailStr = mailStr + "," + invited.get(i);
                    }
                    Log.e("onSuccess", mailStr);
                    String requestId = result.getRequestId();
                    Log.e("onSuccess", requestId);
                    FacebookHelper.this.emails_callback(requestId);
                }else {
                    // A null or empty recipient list is reported as "0", the same as a cancel.
                    FacebookHelper.this.emails_callback("0");
                }
            }

            public void onCancel() {
                FacebookHelper.this.emails_callback("0");
            }

            public void onError(FacebookException error) {
                // On error Lua receives the exception's text instead of "0".
                FacebookHelper.this.emails_callback(error.toString());
            }

        });
        onClickRequestButton();
    }

    //邀请
    private void onClickRequestButton() {
        // The APP_NON_USERS filter makes the dialog offer only friends who do not use the app yet.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage("Come play this level with me")
                .setFilters(GameRequestContent.Filters.APP_NON_USERS)
                .setTitle("Invite Friends")
                .build();
        // Relies on requestDialog having been created and registered by invite just before.
        requestDialog.show(content);
    }

    private void _login() {

        // Read-only permissions; the outcome arrives through the callback registered in loginInit
        // after onActivityResult is forwarded.
        Collection<String> permissions = Arrays.asList("public_profile","email", "user_friends");
        LoginManager.getInstance().logInWithReadPermissions(m_Activity, permissions);
    }

    private void _logout() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            LoginManager.getInstance().logOut();
        }
    }


//分享回调
    private void share_callback(final String cbStr)
    {
        if (m_shareCBfunId != -1)
        {
            m_Activity.runOnGLThread(new Runnable()
            {
                public void run()
                {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_shareCBfunId, cbStr);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(m_shareCBfunId);
                    m_shareCBfunId = -1;
                }
            });
        }
    }

    /**
     * Shared by both share paths; success is reported as "onSuccess" and error or cancel as "0",
     * always through the share slot.
     */
    private FacebookCallback shareCallback = new FacebookCallback() {

        @Override
        public void onSuccess(Object result) {
            Log.d("FacebookHelper", "FacebookCallback onSuccess ");
            FacebookHelper.this.share_callback("onSuccess");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("FacebookHelper", "FacebookCallback onError ");
            FacebookHelper.this.share_callback("0");
        }

        @Override
        public void onCancel() {
            Log.d("FacebookHelper", "FacebookCallback onCancel ");
            FacebookHelper.this.share_callback("0");
        }

    };
    private void _share(String contentTitle, String imageUrl, String desc) {
        CallbackManager callBackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(instance.m_Activity);
        shareDialog.registerCallback(callBackManager, shareCallback);
        ShareLinkContent.Builder shareLinkContentBuilder = new ShareLinkContent.Builder();
        shareLinkContentBuilder.setContentDescription(desc)
                .setContentTitle(contentTitle)
                .setImageUrl(Uri.parse(imageUrl));
        ShareLinkContent shareLinkContent = shareLinkContentBuilder.build();
        // When the link dialog cannot be shown, nothing is displayed and no result reaches Lua.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog.show(instance.m_Activity, shareLinkContent);
        }
    }

    private void _openShare(String contentTitle, String imageUrl, String desc, String actionType) {
        // The store URL from resources becomes the Open Graph object's og:url.
        String appUrl = instance.m_Activity.getResources().getString(R.string.store_url);
        EventLogUtil.getInstance(instance.m_Activity).logEvent("Facebook Share", "contentTitle",contentTitle);
        ShareDialog shareDialog = new ShareDialog(instance.m_Activity);
        shareDialog.registerCallback(callbackManager, shareCallback);

        // The object is added to the action under "game", which is also the preview property name
        // below; these keys must match for the preview to find it.
        ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                .putString("og:type", "game")
                .putString("og:title", contentTitle)
                .putString("og:url", appUrl)
                .putString("fb:app_id", "YOUR_FACEBOOK_APP_ID")
                .putString("og:image", imageUrl)
                .putString("og:description", desc)
                .build();

        // The action type comes straight from Lua through share.
        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType(actionType)
                .putObject("game", object)
                .build();

        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName("game")
                .setAction(action)
                .build();

        // If the dialog cannot be shown, share_callback is never called and the share slot stays
        // retained until the next share or luaVMWillRestart.
        if (ShareDialog.canShow(ShareOpenGraphContent.class)) {
            shareDialog.show(content);
        }
    }

    private void friends_callback(final String cbStr)
    {
        if (m_friendsCBfunId != -1)
        {
            m_Activity.runOnGLThread(new Runnable()
            {
                public void run()
                {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_friendsCBfunId, cbStr);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(m_friendsCBfunId);
                    m_friendsCBfunId = -1;
                }
            });
        }
    }

    /**
     * Reports to Lua "-1" when there is no session, "0" if building the JSON fails, and otherwise
     * {"appStr":[...],"allStr":[...]} with the app-using friends and the taggable friends.
     */
    public void getfriends(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null){
            Log.e("AccessToken","access null");
            FacebookHelper.this.friends_callback("-1");
            return;
        }
        Log.e("AccessToken",accessToken.toString());
        // The two requests run in one batch; each one only stores its array, and the batch
        // callback reports the combined result.
        GraphRequest allFriendsReq = new GraphRequest(
                accessToken,
                "/me/taggable_friends",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.e("/me/taggable_friends", response.toString());
                        JSONObject json = response.getJSONObject();
                        JSONArray data = null;
                        if (json != null) {
                            data = json.optJSONArray("data");
                        }
                        if (data != null) {
                            // A missing or empty response leaves allFriends as it was, either null
                            // or an earlier result.
                            FacebookHelper.this.allFriends = data;
                        }
                    }
                }
        );
        // The SDK's friends request hands over the parsed array directly; a null array keeps the
        // previous appFriends.
        GraphRequest appFriendsReq = GraphRequest.newMyFriendsRequest(
                accessToken,
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                        if (jsonArray != null) {
                            Log.e("/me/friends", jsonArray.toString());
                            FacebookHelper.this.appFriends = jsonArray;
                        }
                    }
                }
        );
        GraphRequestBatch batch = new GraphRequestBatch(
                allFriendsReq,
                appFriendsReq
        );
        batch.addCallback(
            new GraphRequestBatch.Callback() {
                @Override
                public void onBatchCompleted(GraphRequestBatch graphRequests) {
                    // Runs after both requests finish, whatever their outcome.
                    Log.e("getfriends", "onBatchCompleted");
                    EventLogUtil.getInstance(instance.m_Activity).logEvent("Facebook getfriends");
                    // Null lists become empty arrays, so both keys are always present and hold
                    // arrays.
                    if (FacebookHelper.this.allFriends == null){
                        FacebookHelper.this.allFriends = new JSONArray();
                    }
                    if (FacebookHelper.this.appFriends == null){
                        FacebookHelper.this.appFriends = new JSONArray();
                    }
                    JSONObject Json = new JSONObject();
                    try {
                        Json.put("appStr", FacebookHelper.this.appFriends);
                        Json.put("allStr", FacebookHelper.this.allFriends);

                        FacebookHelper.this.friends_callback(Json.toString());
                    } catch (JSONException e) {
                        FacebookHelper.this.friends_callback("0");
                        e.printStackTrace();
                    }
                }
            }
        );
        // Returns at once; the result reaches Lua only through the batch callback.
        batch.executeAsync();
    }
    /**
     * Skipped silently until init has created the logger.
     */
    private void _logEvent(String eventName) {
        if (logger != null) {
            logger.logEvent(eventName);
        }
    }

    private void _logPurchase(String price, String currency) {
        if (logger != null) {
            // The price string is parsed exactly, so "0.99" stays 0.99. A non-numeric string
            // throws NumberFormatException, and an unknown currency code throws
            // IllegalArgumentException from Currency.getInstance, both on the UI thread.
            BigDecimal priceBd = new BigDecimal(price);
            logger.logPurchase(priceBd, Currency.getInstance(currency));
        }
    }

    /**
     * Releases the pending callbacks so their ids are never called into a VM that has been
     * replaced.
     */
    public static void luaVMWillRestart()
    {
        // Results arriving after this find -1 in their slot and are dropped without touching Lua.
        if (m_loginCBfunId != -1)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(m_loginCBfunId);
            m_loginCBfunId = -1;
        }
        if (m_emailsCBfunId != -1)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(m_emailsCBfunId);
            m_emailsCBfunId = -1;
        }
        if (m_shareCBfunId != -1)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(m_shareCBfunId);
            m_shareCBfunId = -1;
        }
        if (m_friendsCBfunId != -1)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(m_friendsCBfunId);
            m_friendsCBfunId = -1;
        }
    }

    public static void login(int luaFunId) {
        // Any existing session is dropped first, so every login runs the full login flow and
        // returns fresh profile and token data.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null){
            LoginManager.getInstance().logOut();
        }
        // A login still pending is superseded: its Lua function is released without ever being
        // called.
        if (m_loginCBfunId != -1)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(m_loginCBfunId);
        }
        m_loginCBfunId = luaFunId;
        // Retained so Lua keeps the function alive until login_callback releases it.
        Cocos2dxLuaJavaBridge.retainLuaFunction(m_loginCBfunId);
        // Lua calls arrive on the GL thread, while the SDK login has to start from the activity's
        // UI thread.
        instance.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FacebookHelper.instance._login();
            }
        });
    }

    public static void logout() {
        // Takes no Lua callback; the session is cleared on the UI thread and nothing is reported
        // back.
        instance.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FacebookHelper.instance._logout();
            }
        });
    }
    public static void logEvent(final String eventName) {
        // Fire-and-forget; the event is logged on the UI thread only if init created the logger.
        instance.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FacebookHelper.instance._logEvent(eventName);
            }
        });
    }

    public static void logPurchase(final String price, final String currency) {
        // Fire-and-forget; any parsing failure happens inside _logPurchase on the UI thread, not
        // in the Lua call.
        instance.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FacebookHelper.instance._logPurchase(price, currency);
            }
        });
    }
    //分享
    public static void share(int luaFunId,final String contentTitle, final String imageUrl, final String desc,final String actionType) {
        Log.i("QuickHTTPInterface", "contentTitle:" + contentTitle + "imageUrl:" + imageUrl + "desc:" + desc);
        // An earlier share still waiting is released without being called, so only the newest
        // share gets an answer.
        if (m_shareCBfunId != -1)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(m_shareCBfunId);
        }
        m_shareCBfunId = luaFunId;
        Cocos2dxLuaJavaBridge.retainLuaFunction(m_shareCBfunId);
        instance.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This path posts Open Graph content through _openShare, so actionType and the
                // store URL resource both matter.
                FacebookHelper.instance._openShare(contentTitle, imageUrl, desc,actionType);
            }
        });
    }

    //返回好友们
    public static void getFriendsInfo(int luaFunId) {
        Log.i("QuickHTTPInterface", "getFriendsInfo");
        
        // A friends request still waiting is released uncalled; its result would be delivered to
        // the new id instead.
        if (m_friendsCBfunId != -1)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(m_friendsCBfunId);
        }
        m_friendsCBfunId = luaFunId;
        Cocos2dxLuaJavaBridge.retainLuaFunction(m_friendsCBfunId);
        instance.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getfriends checks the session itself and answers "-1" through this slot when
                // none exists.
                FacebookHelper.instance.getfriends();
            }
        });
    }

    //邀请
    public static void sendEmailsToUser(int luaFunId,final String userToken) {
        Log.i("QuickHTTPInterface", "sendEmailsToUser");
        
        Log.i("userToken", "received");
        // The token is kept in a static field and stays there after the call.
        FacebookHelper.friendsToken = userToken;
        
        // Replaces any pending invite callback, releasing the old id without calling it.
        if (m_emailsCBfunId != -1)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(m_emailsCBfunId);
        }
        m_emailsCBfunId = luaFunId;
        Cocos2dxLuaJavaBridge.retainLuaFunction(m_emailsCBfunId);
        instance.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // invite builds and registers a new request dialog and then shows it, so the
                // result comes back through emails_callback.
                FacebookHelper.instance.invite();
            }
        });
    }
}
