// Stand-in for the store's in-app billing service (the store is not here). It answers unpaid: it
// owns nothing and takes no payment. Its catalogue is empty until a test's own call lists an item.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InAppBillingService extends Service {

    private final Map<String, String> catalogue = new HashMap<String, String>();

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        // apiVersion, packageName and type are ignored, so every call gets 0 (OK); the Play Store
        // answers 3 for an API version it does not support.
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (catalogue.containsKey(sku)) {
                    details.add(catalogue.get(sku));
                }
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            // No payment is taken: 3 (billing unavailable) for a listed item, 4 (item unavailable) else.
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", catalogue.containsKey(sku) ? 3 : 4);
            return answer;
        }
    };

    /**
     * A test's call: lists sku with its title, description and price.
     */
    public void addProduct(String sku, String title, String description, String price) throws JSONException {
        // The Play Store's details for an item also carry price_amount_micros and
        // price_currency_code; here only productId, type, title, description and price are set.
        catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
                .put("description", description).put("price", price).toString());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
