/*
 * Immutable entry of a list option pairing the stored integer value with its label and an optional
 * icon, where 0 means none.
 */
package com.calvotix.mobilevrstation.profile.options;

public class ListOptionValue {

    private final int value;

    private final String display;

    private final int icon;

    public ListOptionValue(final int value, final String display) {
        this.value = value;
        this.display = display;
        this.icon = 0;
    }

    public ListOptionValue(final int value, final String display, final int icon) {
        this.value = value;
        this.display = display;
        this.icon = icon;
    }

    public int getValue() {
        return value;
    }

    public String getDisplay() {
        return display;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * ArrayAdapter shows each item's toString, so the label is what the spinner lists.
     */
    @Override
    public String toString() {
        return display;
    }
}
