/*
 * Hands a native ad view to a subclass activity through static fields, because a View cannot
 * travel in an Intent, and runs the close callback once when that activity is destroyed. show must
 * come before the activity starts. A second show before the first activity is created replaces
 * both the view and the callback.
 */
package com.brinedor.adlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * 原生插屏页:注册的子类全屏显示交给它的原生广告视图,关闭时回调
 */
public abstract class BaseInterstitialActivity extends Activity {
    private static View adView;
    private static Runnable onClose;

    public static void show(Activity from, Class<? extends BaseInterstitialActivity> cls, View view, Runnable closed) {
        adView = view;
        onClose = closed;
        from.startActivity(new Intent(from, cls));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            setContentView(adView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runnable closed = onClose;
        onClose = null;
        adView = null;
        if (closed != null) {
            closed.run();
        }
    }
}
