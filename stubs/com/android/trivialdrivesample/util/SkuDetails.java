// Stand-in for the Play billing helper (com.android.trivialdrivesample.util): a billing service, so a plain stand-in, not the real helper.
package com.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;

    /**
     * The item type is ignored and title and description are not read, unlike the real SkuDetails.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        price = o.optString("price");
        priceCurrencyCode = o.optString("price_currency_code");
        priceAmountMicros = o.optLong("price_amount_micros");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
