// Stand-in for the Play billing helper (com.android.trivialdrivesample.util): a billing service, so a plain stand-in, not the real helper.
// It answers unpaid: setup succeeds, a purchase flow ends in a failure result and the inventory holds no
// purchase. The store's products come from the JVM setting billing.skus (sku:amount:currency joined by commas),
// their price shown for the device's locale; a sku it does not name has no details. The setting gives prices
// only: just a test's own call (setPaidForTest) makes purchases paid, and a paid purchase is owned until it is
// consumed. Results come on the main looper.
package com.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
    private static boolean paid = false;

    private final Context context;
    private boolean asyncInProgress = false;
    private boolean debugLog = false;
    private int purchaseRequestCode = -1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The public key is ignored here; the real IabHelper keeps it to verify purchase signatures in
     * handleActivityResult.
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void setPaidForTest(boolean purchasesPaid) {
        paid = purchasesPaid;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public boolean asyncInProgress() {
        return asyncInProgress;
    }

    /**
     * No check is made for an async operation already running; the real helper throws
     * IllegalStateException in that case.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        asyncInProgress = true;
        post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory;
                synchronized (IabHelper.class) {
                    inventory = new Inventory(new ArrayList<Purchase>(owned.values()));
                }
                asyncInProgress = false;
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public List<SkuDetails> getSkuDetails(List<String> skus) throws JSONException {
        List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String product : System.getProperty("billing.skus", "").split(",")) {
            String[] parts = product.split(":");
            if (parts.length != 3 || !skus.contains(parts[0])) continue;
            BigDecimal amount = new BigDecimal(parts[1]);
            NumberFormat price = NumberFormat.getCurrencyInstance();
            price.setCurrency(Currency.getInstance(parts[2]));
            details.add(new SkuDetails("inapp", new JSONObject().put("productId", parts[0])
                    .put("price", price.format(amount)).put("price_currency_code", parts[2])
                    .put("price_amount_micros", amount.movePointRight(6).longValueExact()).toString()));
        }
        return details;
    }

    /**
     * The activity is ignored and no purchase screen starts; the result is posted straight to the
     * main looper, while the real helper launches the store's purchase intent and reports through
     * handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener, final String extraData) {
        asyncInProgress = true;
        purchaseRequestCode = requestCode;
        post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                Purchase purchase = null;
                IabResult result = new IabResult(IABHELPER_USER_CANCELLED, "Purchase not paid.");
                synchronized (IabHelper.class) {
                    if (paid) {
                        try {
                            purchase = new Purchase("inapp", new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                                    .put("packageName", context.getPackageName()).put("productId", sku)
                                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                                    .put("developerPayload", extraData).put("purchaseToken", UUID.randomUUID().toString()).toString(), "");
                            owned.put(sku, purchase);
                            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                        } catch (JSONException e) {
                            result = new IabResult(IABHELPER_USER_CANCELLED, e.getMessage());
                        }
                    }
                }
                if (debugLog) Log.d("IabHelper", "purchase " + sku + ": " + result);
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        asyncInProgress = true;
        post(new Runnable() {
            @Override
            public void run() {
                boolean removed;
                synchronized (IabHelper.class) {
                    removed = owned.remove(purchase.getSku()) != null;
                }
                asyncInProgress = false;
                listener.onConsumeFinished(purchase, removed
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Only the request codes are compared; the real helper also reads the data, checks the
     * signature and calls the purchase listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == purchaseRequestCode;
    }
}
