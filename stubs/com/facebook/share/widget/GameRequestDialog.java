// Stand-in for the Facebook SDK (com.facebook): not the real SDK, which no registry here serves whole.
// A request goes to the recipients that the system property facebook.invitees gives ("a,b"):
// the callback gets a new request id and them, or onCancel when none is set.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class GameRequestDialog {
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String invitees = System.getProperty("facebook.invitees", "");
                if (invitees.isEmpty()) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new Result(UUID.randomUUID().toString(), Arrays.asList(invitees.split(","))));
                }
            }
        });
    }

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
