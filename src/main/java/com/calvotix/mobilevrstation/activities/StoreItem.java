/*
 * Immutable product details for one store row, with a mutable purchased flag. The constructor
 * strips a trailing parenthesised part from the title.
 */
package com.calvotix.mobilevrstation.activities;

public class StoreItem {

    private final String sku;
    private final String title;
    private final String description;
    private final String price;
    private boolean purchased;

    public StoreItem(String sku, String title, String description, String price, boolean purchased) {
        this.sku = sku;
        this.title = filterEnd(title);
        this.description = description;
        this.price = price;
        this.purchased = purchased;
    }

    /**
     * Cuts the title just before the space in front of the last "(...)" group. In the sample, ")"
     * is the last character and "(" is at index 13, so substring(0, 12) gives "Test Item #2".
     * Titles with no ")", or with "(" at index 0, are returned unchanged.
     */
    private static String filterEnd(String string) {
        // Sample: Test Item #2 (Android Studio)
        int posEnd = string.lastIndexOf(')');
        if (posEnd > 0) {
            int posStart = string.lastIndexOf('(', posEnd - 1);
            if (posStart > 0) {
                string = string.substring(0, posStart - 1);
            }
        }
        return string;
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

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
