/*
 * Reports the active network as one of four strings, using the NetworkInfo API.
 */
package com.peldevo.www.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetStateUtil {
    /**
     * @return 当前网络类型名,WIFI、MOBILE或OTHER;无网络时为 NONE
     */
    public static String getNetWorkConnectionType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that exists but is still connecting counts as "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any type other than Wi-Fi and mobile, such as Ethernet or Bluetooth, reports "OTHER".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
    }
}
