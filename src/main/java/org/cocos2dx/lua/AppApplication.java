/*
 * Application entry point that, when the process is created, starts PELDEVO through FTDApplication
 * and then Statistics with callbacks for notifications and conversion data. It then runs the
 * notification check, the ad manager and the cache directory setup, in that order. Memory trim
 * signals are also passed on to PELDEVO.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.cache.Share;
import com.crazy.word.puzzlesgame.notify.NotificationUtil;
import com.brinedor.adlib.ADManager;
import com.brinedor.statisticslib.InitHelper;
import com.brinedor.statisticslib.Statistics;
import com.peldevo.www.PELDEVO;
import com.peldevo.www.application.FTDApplication;

import java.io.File;

import org.cocos2dx.lib.R;
import org.json.JSONObject;

public class AppApplication extends MultiDexApplication {

    private boolean isAdInited = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // PELDEVO starts AppsFlyer with a conversion listener of its own, so it goes first: the
        // listener Statistics registers then stays the one that AppsFlyer calls.
        FTDApplication.getInstance().ftdOnCreate(this);
        // Push conversion data from this callback is forwarded to PELDEVO under the channel
        // "appflyer".
        Statistics.init(getApplicationContext(), "YOUR_STATISTICS_APP_KEY", "YOUR_STATISTICS_APP_SECRET", new InitHelper() {
            // Builds each push notification that Statistics shows; a null or empty title falls
            // back to the app_name string.
            @Override
            public Notification.Builder getNotificationBuilder(String title, String body) {
                String name = "";
                if (TextUtils.isEmpty(title)) {
                    name = AppApplication.this.getString(R.string.app_name);
                } else {
                    name = title;
                }

                Notification.Builder builder = new Notification.Builder(AppApplication.this.getApplicationContext());
                // Targets AppActivity; FLAG_ACTIVITY_NEW_TASK is required because the activity is
                // started from the application context rather than from an activity.
                Intent resultIntent = new Intent(AppApplication.this.getApplicationContext(), AppActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
                // PendingIntent, and its intent is refreshed each time one is built.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(
                        AppApplication.this.getApplicationContext(),
                        0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // The cast needs the drawable ic_launcher to be a bitmap resource, because only a
                // BitmapDrawable provides getBitmap here.
                builder.setSmallIcon(com.crazy.word.puzzlesgame.R.mipmap.ic_launcher)
                        .setLargeIcon(((BitmapDrawable) AppApplication.this.getResources().getDrawable(com.crazy.word.puzzlesgame.R.drawable.ic_launcher)).getBitmap())
                        .setContentTitle(name)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent);

                return builder;
            }

            @Override
            public void onPushConversionData(JSONObject conversionData) {
                PELDEVO.getApi().sendAttributeData("appflyer", conversionData);
            }
        });


        NotificationUtil.checkToSendNotification(this);
        ADManager.getInstance().onAppCreate(this, false);

        // The returned path is not used here; the call is made for its side effect of initializing
        // Share.
        initCacheDir();

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Forwards the same trim level to PELDEVO.
        FTDApplication.getInstance().ftdOnTrimMemory(level);

    }


    /**
     * Creates an app_name subfolder in the external cache, or in the internal cache when
     * getExternalCacheDir returns null, and points Share at it. If external storage is both
     * unmounted and removable, nothing is initialized.
     */
    public String initCacheDir() {
        String cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File rootfile = getExternalCacheDir();
            if (rootfile == null) {
                rootfile = getCacheDir();
            }

            File file = new File(rootfile.getAbsolutePath() + File.separator + getResources().getString(R.string.app_name));
            Log.e("AppApplication", rootfile.getAbsolutePath() + File.separator + getResources().getString(R.string.app_name));
            // mkdirs returns false when the folder already exists, so the isDirectory check lets
            // later launches still initialize Share.
            boolean mkdirs = file.mkdirs();
            Log.e("AppApplication", "" + mkdirs);
            if (mkdirs || file.isDirectory()) {
                // Opens the cache store named "CACHE" with a size argument of 10 * 1024 = 10240;
                // the unit of that size is defined by Share.
                Share.init("CACHE", 10 * 1024, file.toString());
            }
        }

        return cacheDir;
    }


}
