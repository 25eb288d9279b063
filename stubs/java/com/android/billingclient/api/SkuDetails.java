/*
 * Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetails: a product on sale,
 * read from its JSON. The stand-in BillingClient never lists any.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        this.json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getType() {
        return json.optString("type");
    }
}
