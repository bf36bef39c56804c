/*
 * Reads the PeldeVo credentials from manifest meta-data when the application is created,
 * initializes PELDEVOLogical, and turns changes in app visibility into onResume and onPause calls
 * on the PELDEVO proxy. The isBackground flag is shared by all listeners. A resumed activity
 * clears it once and signals foreground. A screen-off broadcast or TRIM_MEMORY_UI_HIDDEN sets it
 * and signals background. Signals are forwarded only while PELDEVOLogical.isInit is true.
 */
package com.peldevo.www.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.peldevo.www.PELDEVO;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

/**
 * 1、初始化在application的onCreate()方法
 * 2、监听应用前后台切换,在application的onCreate()方法
 * 3、监听屏幕关闭 在application的onCreate()方法
 */
public class FTDApplication extends Application {
    private static String TAG = "FTDApplication";
    private static FTDApplication mFTDApplication;
    /**
     * Starts true, so the first activity resume after launch sends exactly one foreground signal.
     */
    private boolean isBackground = true;//判断应用是否在后台

    public FTDApplication() {
        // The instance the platform creates stores itself here, so getInstance returns that
        // instance.
        mFTDApplication = this;
    }

    public static FTDApplication getInstance() {
        if (mFTDApplication == null) {
            // An instance made here never receives onCreate, so ftdInit and the listeners are not
            // run for it.
            mFTDApplication = new FTDApplication();
        }
        return mFTDApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ftdOnCreate(this);
    }


    /**
     * 监听Activity应用前后台切换
     *
     * @param application
     */
    private void listenForForeground(final Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                //进入前台
                LogUtil.i(TAG, "onActivityResumed");
                // Only the first resume after a background state notifies. Moving between
                // activities while the flag is already false sends nothing.
                if (isBackground) {
                    isBackground = false;
                    LogUtil.i(TAG, "应用进入前台");
                    notifyForeground();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 监听屏幕关闭
     *
     * @param application
     */
    private void listenForScreenTurningOff(Application application) {
        IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each screen-off broadcast sets the flag and notifies, even when the app is
                // already in the background, so repeated screen-offs send repeated pauses.
                isBackground = true;
                LogUtil.i(TAG, "屏幕关闭");
                notifyBackground();
            }
        }, screenStateFilter);
    }

    /**
     * 内存回收回调，用于判断应用进入后台
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The level check lives in ftdOnTrimMemory, which is public and can also be called from
        // outside this class.
        ftdOnTrimMemory(level);
    }

    /**************************************
     * 发送前台&后台信号
     **************************************/

    /**
     * 前台状态
     */
    private static void notifyForeground() {
        // Signals that arrive before PELDEVOLogical.isInit is set are logged and dropped, not
        // queued.
        if (!PELDEVOLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
        } else {
            PELDEVO.getApi().onResume();
        }
    }

    /**
     * 后台状态
     */
    private static void notifyBackground() {
        if (!PELDEVOLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
        } else {
            PELDEVO.getApi().onPause();
        }
    }

    public boolean isBackground() {
        return isBackground;
    }

    /**
     * FTD
     * 初始化方法
     */
    private void ftdInit(Application application) {
        LogUtil.i(TAG, "attachBaseContext");
        // Each value is read from the application's meta-data under the exact key given here.
        String appId = Util.getAppStringMetaData(application, "PeldeVo_appId");
        String appKey = Util.getAppStringMetaData(application, "PeldeVo_appKey");
        String signWay = Util.getAppStringMetaData(application, "PeldeVo_signWay");

        // All three meta-data values must be non-empty; the first missing one is logged and
        // PELDEVOLogical.init is not called at all.
        if (TextUtils.isEmpty(appId)) {
            LogUtil.printe("PeldeVo appId is null,Please verify that the PeldeVo_appId meta-data is configured correctly on your AndroidManifest.xml.");
        } else if (TextUtils.isEmpty(appKey)) {
            LogUtil.printe("PeldeVo appKey is null,Please verify that the PeldeVo_appKey meta-data is configured correctly on your AndroidManifest.xml.");
        } else if (TextUtils.isEmpty(signWay)) {
            LogUtil.printe("PeldeVo signWay is null,Please verify that the PeldeVo_signWay meta-data is configured correctly on your AndroidManifest.xml.");
        } else {

            // Optional. The named class is created through its no-argument constructor and stored
            // for PELDEVOLogical. Any failure, such as a missing class or a wrong type, is logged,
            // and init still goes ahead without a listener.
            String attrlistenerClass = Util.getAppStringMetaData(application, "FTAttributionListener");
            if (!TextUtils.isEmpty(attrlistenerClass)) {
                try {
                    PELDEVOLogical.mFTAttributionListener = (FTAttributionListener) Class.forName(attrlistenerClass).newInstance();
                } catch (Throwable e) {
                    LogUtil.e("FTAttributionListener Error : " + attrlistenerClass);
                    e.printStackTrace();
                }
            }

            // Reached only when appId, appKey and signWay are all non-empty.
            PELDEVOLogical.init(application, appId, appKey, signWay);
        }
    }

    /**
     * FTD初始化,监听App生命周期
     */
    public void ftdOnCreate(Application application) {
        LogUtil.i(TAG, "onCreate");

        // Init runs before the listeners are registered. Their signals only take effect once init
        // has set isInit.
        ftdInit(application);

        // 监听应用前后台切换
        listenForForeground(application);
        // 监听屏幕关闭
        listenForScreenTurningOff(application);
    }

    /**
     * PeldeVo,监听App生命周期
     */
    public void ftdOnTrimMemory(int level) {
        // Android delivers TRIM_MEMORY_UI_HIDDEN when all of the app's UI is hidden. All other
        // levels are ignored here.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            isBackground = true;
            LogUtil.i(TAG, "应用进入后台");
            notifyBackground();
        }
    }

}
