/*
 * Callbacks the host app gives Statistics.init for notifications and conversion data.
 */
package com.brinedor.statisticslib;

import android.app.Notification;

import org.json.JSONObject;

public interface InitHelper {
    Notification.Builder getNotificationBuilder(String title, String body) ;
    void onPushConversionData(JSONObject jsonObj) ;
}
