/*
 * Process-wide singleton that holds the application context, network and debug flags, and relays
 * ad events to registered listeners. It implements VideoAdListener itself, so one object can
 * receive the ad callbacks and forward each one, in registration order, to every AdListener. Video
 * completion goes only to listeners that also implement VideoAdListener. The listener list is
 * copy-on-write, so listeners can be added or removed while an event is being delivered without
 * breaking the loop.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.common.VideoAdListener;
import com.brinedor.adlib.platforms.AdPlatform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 核心状态:应用上下文、主线程执行、广告事件分发、网络状态和调试开关
 */
public class AdCore implements VideoAdListener {
    private static final AdCore instance = new AdCore();
    /**
     * Iteration works on a snapshot, so a listener removed during dispatch still receives the
     * current event.
     */
    private final List<AdListener> listeners = new CopyOnWriteArrayList<AdListener>();
    private Context applicationContext;
    /**
     * Volatile because readers may run on other threads; false until setNetworkAvailable is
     * called.
     */
    private volatile boolean networkAvailable = false;
    private volatile boolean wifi = false;
    private boolean debug = false;
    private boolean testMode = false;
    private boolean logEnable = true;

    /**
     * 在主线程运行,携带一个值
     */
    public static abstract class ValueRunnable<T> implements Runnable {
        /**
         * Captured at construction and handed to run(T) when the runnable executes.
         */
        private final T value;

        public ValueRunnable(T value) {
            this.value = value;
        }

        public abstract void run(T value);

        @Override
        public final void run() {
            run(value);
        }
    }

    public static AdCore getInstance() {
        return instance;
    }

    public void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void runOnMainThread(Runnable runnable) {
        // Posts to the main looper's queue, so the runnable runs later even when called from the
        // main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void runOnMainThread(Runnable runnable, int delayMs) {
        // The delay is in milliseconds from the time of posting.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    public void addAdListener(AdListener listener) {
        // Ignores null and any listener already present by equals, so each listener receives each
        // event once.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAdListener(AdListener listener) {
        listeners.remove(listener);
    }

    /**
     * 网络是否可用
     */
    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public void setNetworkAvailable(boolean available) {
        networkAvailable = available;
    }

    /**
     * 当前网络是否为wifi
     */
    public void setWifi(boolean isWifi) {
        wifi = isWifi;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    @Override
    public void onAdDisplayed(AdPlatform adPlatform, AdKind adKind, String placeId) {
        for (AdListener l : listeners) l.onAdDisplayed(adPlatform, adKind, placeId);
    }

    @Override
    public void onAdClosed(AdPlatform adPlatform, AdKind adKind, String placeId) {
        for (AdListener l : listeners) l.onAdClosed(adPlatform, adKind, placeId);
    }

    @Override
    public void onAdLoaded(AdPlatform adPlatform, AdKind adKind, String placeId) {
        for (AdListener l : listeners) l.onAdLoaded(adPlatform, adKind, placeId);
    }

    @Override
    public void onAdLoadFailed(AdPlatform adPlatform, AdKind adKind, String placeId, int errorCode, String message) {
        for (AdListener l : listeners) l.onAdLoadFailed(adPlatform, adKind, placeId, errorCode, message);
    }

    @Override
    public void onAdClicked(AdPlatform adPlatform, AdKind adKind, String placeId) {
        for (AdListener l : listeners) l.onAdClicked(adPlatform, adKind, placeId);
    }

    @Override
    public void onAdDisplayFailed(AdPlatform adPlatform, AdKind adKind, String placeId, int errorCode, String message) {
        for (AdListener l : listeners) l.onAdDisplayFailed(adPlatform, adKind, placeId, errorCode, message);
    }

    @Override
    public void onVideoAdComplete(AdPlatform adPlatform, AdKind adKind, String placeId) {
        // Listeners that only implement AdListener are skipped for this event.
        for (AdListener l : listeners) {
            if (l instanceof VideoAdListener) ((VideoAdListener) l).onVideoAdComplete(adPlatform, adKind, placeId);
        }
    }
}
