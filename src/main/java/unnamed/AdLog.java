/*
 * Static helpers that write info and error messages to logcat under the AdLib tag.
 */
package unnamed;

import android.util.Log;

public class AdLog {
    private static final String TAG = "AdLib";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
