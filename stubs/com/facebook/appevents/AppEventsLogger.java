// Stand-in for the Facebook SDK (com.facebook): not the real SDK, which no registry here serves whole.
// Each event is kept in events, with its value and parameters, and logged.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Nothing is sent over the network. A purchase of 4.99 in USD with no parameters is kept as
 * "fb_mobile_purchase 4.99 USD", and any parameters follow as key=value pairs in the bundle's key
 * order.
 */
public class AppEventsLogger {
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        keep("fb_mobile_activate_app", null, null);
    }

    public void logEvent(String eventName) {
        keep(eventName, null, null);
    }

    public void logEvent(String eventName, double valueToSum) {
        keep(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        keep(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        keep(eventName, valueToSum, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        logPurchase(purchaseAmount, currency, null);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        keep("fb_mobile_purchase", purchaseAmount + " " + currency.getCurrencyCode(), parameters);
    }

    private static void keep(String eventName, Object value, Bundle parameters) {
        StringBuilder event = new StringBuilder(eventName);
        if (value != null) {
            event.append(' ').append(value);
        }
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                event.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        events.add(event.toString());
        Log.i("AppEventsLogger", event.toString());
    }
}
