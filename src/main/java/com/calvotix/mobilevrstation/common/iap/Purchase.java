/*
 * Reads productId and purchaseState from the purchase JSON at construction. If either is missing
 * or not convertible, the constructor throws JSONException, which IabHelper reports as a parse
 * failure.
 */
package com.calvotix.mobilevrstation.common.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase the store returned, read from its JSON; IabHelper hands it on only once its
 * signature has verified.
 */
public class Purchase {

    private final String sku;
    private final int purchaseState;

    public Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.getString("productId");
        purchaseState = o.getInt("purchaseState");
    }

    /**
     * 0 means purchased.
     */
    public int getPurchaseState() {
        return purchaseState;
    }

    public String getSku() {
        return sku;
    }
}
