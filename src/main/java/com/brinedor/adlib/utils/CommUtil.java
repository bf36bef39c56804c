/*
 * Static helpers for reading assets, elapsed seconds, package version, locale, device id, network
 * type and dp-to-pixel conversion. Each call queries the system anew and keeps no cached state.
 */
package com.brinedor.adlib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

public class CommUtil {
    /**
     * Codes returned by getNetworkType and named by getNetworkTypeText.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    /**
     * 读取assets文件,失败返回null
     */
    public static String readAssetsFile(AssetManager assets, String fileName) {
        // try-with-resources closes the stream even when reading fails; any failure returns null.
        try (InputStream in = assets.open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decodes only after all bytes are read, so multi-byte characters split across
            // 4096-byte chunks stay intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static long secondsToStart(long startMillis) {
        // Whole seconds since startMillis, truncated: 2500 ms ago gives 2, and a start more than a
        // second in the future gives a negative value.
        return (System.currentTimeMillis() - startMillis) / 1000;
    }

    private static PackageInfo packageInfo(Context context) {
        // Null when the lookup fails; the callers then return an empty string or 0.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVer(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVerCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getCountryCode() {
        // Country and language come from the default locale, not from the network.
        return Locale.getDefault().getCountry();
    }

    public static String getLangCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : info.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_MOBILE : NETWORK_OTHER;
    }

    public static String getNetworkTypeText(int networkType) {
        switch (networkType) {
            case NETWORK_NONE:
                return "none";
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_MOBILE:
                return "mobile";
            // Any other code, including NETWORK_OTHER, reads as other.
            default:
                return "other";
        }
    }

    public static String getNetworkTypeText(Context context) {
        return getNetworkTypeText(getNetworkType(context));
    }

    public static int dip2px(Context context, int dip) {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel: 3 dip at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
