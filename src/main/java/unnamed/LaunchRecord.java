/*
 * Singleton that keeps the first launch time and a launch count in the adlib_launch preferences.
 * init must run before the other methods mean anything. Until then the count reads 0, countLaunch
 * does nothing and no user counts as new.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 启动记录:首次启动时间和启动次数
 */
public class LaunchRecord {
    private static final long DAY_MS = 24 * 3600 * 1000L;
    private static final LaunchRecord instance = new LaunchRecord();
    private SharedPreferences prefs;
    /**
     * Per-process guard, so repeated countLaunch calls add only one.
     */
    private boolean counted = false;

    public static LaunchRecord getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("adlib_launch", Context.MODE_PRIVATE);
        if (!prefs.contains("first_launch")) {
            // Only the very first init on a device stores the time, so later launches keep the
            // original one.
            prefs.edit().putLong("first_launch", System.currentTimeMillis()).apply();
        }
    }

    /**
     * 记录本次启动,每个进程只记一次
     */
    public synchronized void countLaunch() {
        if (prefs != null && !counted) {
            counted = true;
            prefs.edit().putInt("launch_count", getLaunchCount() + 1).apply();
        }
    }

    public synchronized int getLaunchCount() {
        return prefs == null ? 0 : prefs.getInt("launch_count", 0);
    }

    /**
     * 首次启动在一天之内为新用户
     */
    public synchronized boolean isNewUser() {
        // Example: a first launch 23 hours ago gives true and one 25 hours ago gives false; a
        // missing key reads as 0, far in the past.
        return prefs != null && System.currentTimeMillis() - prefs.getLong("first_launch", 0) < DAY_MS;
    }
}
