// Stand-in for the Facebook SDK (com.facebook): not the real SDK, which no registry here serves whole.
// Sign-in is a service: it signs in the account that the system property facebook.account names
// ("userId:name"), setting the current token and profile, or answers onCancel when none is set.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Session;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String[] account = System.getProperty("facebook.account", "").split(":", 2);
                if (account.length < 2) {
                    callback.onCancel();
                    return;
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                long expires = System.currentTimeMillis() + 60L * 24 * 3600 * 1000;
                AccessToken accessToken = Session.signIn(token, account[0], account[1], expires);
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    public void logOut() {
        Session.signOut();
    }
}
