/*
 * Tracks purchased product keys in a static in-memory set: purchase adds a key, isPurchased checks
 * membership, duplicates are ignored and nothing outlasts the process.
 */
package com.calvotix.mobilevrstation.activities.utils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.util.Set;

public class PurchaseManager {

    public final static String PURCHASE_ID_PREMIUM = "mvrs.premium";
    public final static ImmutableList<String> KEYS = ImmutableList.of(PURCHASE_ID_PREMIUM);

    public static final Set<String> PURCHASED = Sets.newHashSet();

    public static boolean isPurchased(String key) {
        return PURCHASED.contains(key);
    }

    public static void purchase(String key) {
        PURCHASED.add(key);
    }

}
