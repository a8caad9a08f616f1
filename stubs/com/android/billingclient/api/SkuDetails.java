// Stand-in for Google Play Billing's SkuDetails (see BillingClient): a product offer read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) {
        originalJson = jsonSkuDetails;
        try {
            json = new JSONObject(jsonSkuDetails);
        } catch (JSONException e) {
            // Bad JSON gives IllegalArgumentException here; Play Billing's constructor throws the
            // checked JSONException.
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
