/*
 * Exposes one static method that returns a string constant, with no state of its own.
 */
package com.calvotix.mobilevrstation.common.iap;

/**
 * Holds the store key that IabHelper checks purchases against. No key is held here, so no purchase
 * verifies and premium stays unpaid.
 */
public class A1 {

    public static String getNutrition() {
        return "";
    }
}
