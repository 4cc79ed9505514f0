/*
 * Parses one store listing at construction: productId is required, and the constructor throws
 * JSONException without it. Title, description and price fall back to optString's default when
 * absent. IabHelper keys the inventory by productId and checks each requested SKU against those
 * keys.
 */
package com.calvotix.mobilevrstation.common.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item as the store lists it, read from the store's JSON.
 */
public class SkuDetails {

    private final String sku;
    private final String title;
    private final String description;
    private final String price;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.getString("productId");
        title = o.optString("title");
        description = o.optString("description");
        price = o.optString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
