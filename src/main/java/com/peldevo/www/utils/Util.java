/*
 * Static helpers that read app metadata, package version, device identifiers, locale and time
 * zone. Most methods answer at once on the caller's thread. getGoogleAdid instead runs on
 * FTThreadPoolUtils and answers through its callback on that pool thread. Failed lookups return
 * null, "", false or the current time, depending on the method, instead of throwing.
 */
package com.peldevo.www.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.peldevo.www.http.base.FTThreadPoolUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 设备与应用信息
 */
public class Util {

    public interface GetGoogleAdidCallBack {
        void onResult(String googleAdid);
    }

    public static String getAppStringMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the manifest has no meta-data block or no such key. A numeric
            // value also comes back null, since Bundle.getString does not convert it.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is turned into text, so 12 gives "12".
        return info == null ? "" : "" + info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 由设备硬件信息生成的伪唯一ID,同一型号的设备可能相同
     */
    public static String getUniquePsuedoID() {
        // The six build fields are joined and their hash fills the high 64 bits; the fingerprint's
        // hash fills the low 64 bits. Each hashCode is an int sign-extended to long, so a hash of
        // -1 becomes 0xffffffffffffffff.
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return new UUID(device.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getLocalLanguage() {
        // Returns the language code from the default locale. getLocalCountry returns "" when that
        // locale has no country.
        return Locale.getDefault().getLanguage();
    }

    public static String getLocalCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getTimeZoneID() {
        return TimeZone.getDefault().getID();
    }

    /**
     * HTTP的Date头转毫秒;解析失败时返回当前时间
     */
    public static long date2mills(String date) {
        try {
            // Parses the RFC 1123 form in Locale.US, so English day and month names parse on any
            // device locale. A new formatter is made on each call because SimpleDateFormat is not
            // thread-safe.
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(date).getTime();
        } catch (Exception e) {
            LogUtil.e("date2mills: " + date, e);
            // Null or malformed input is caught here and yields the device's current time.
            return System.currentTimeMillis();
        }
    }

    public static boolean isFileExistsInAssets(Context context, String fileName) {
        try {
            // Only the top level of assets is listed, so a file at "a/b.txt" is not found.
            return Arrays.asList(context.getAssets().list("")).contains(fileName);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 在线程池中通过反射读取Google广告ID;没有Play services的ID客户端时回调""
     */
    public static void getGoogleAdid(final Context context, final GetGoogleAdidCallBack callBack) {
        FTThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String adid = "";
                try {
                    // The class is loaded through reflection, so this code runs without the Play
                    // services library. If the class or method is missing, the Throwable catch
                    // leaves adid as "".
                    Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                            .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                    adid = (String) info.getClass().getMethod("getId").invoke(info);
                } catch (Throwable e) {
                    LogUtil.print("No Google advertising id: " + e);
                }
                // The callback runs on the pool thread, not the caller's, and receives "" in place
                // of null.
                callBack.onResult(adid == null ? "" : adid);
            }
        });
    }
}
