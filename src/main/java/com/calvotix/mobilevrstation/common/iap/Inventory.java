/*
 * Map from SKU to details, filled by IabHelper through the package-private add; a later entry with
 * the same productId replaces the earlier one.
 */
package com.calvotix.mobilevrstation.common.iap;

import java.util.HashMap;
import java.util.Map;

/**
 * Item details read by an inventory query, by SKU.
 */
public class Inventory {

    private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();

    /**
     * Null when the store gave no details for sku.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }
}
