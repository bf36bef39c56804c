// Stand-in for the Facebook SDK (com.facebook): not the real SDK, which no registry here serves whole.
// A dialog's show posts the content and answers the callback registered on it with the new post id;
// the static show has no callback to answer.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

import java.util.UUID;

public class ShareDialog {
    private FacebookCallback callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback callback) {
        this.callback = callback;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public static void show(Activity activity, ShareContent content) {
        post(content);
    }

    public void show(ShareContent content) {
        final String postId = post(content);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(postId);
                }
            }
        });
    }

    private static String post(ShareContent content) {
        String postId = UUID.randomUUID().toString();
        Log.i("ShareDialog", "shared " + content.getClass().getSimpleName() + " as post " + postId);
        return postId;
    }
}
