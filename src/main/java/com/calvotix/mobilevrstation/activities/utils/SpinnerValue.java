/*
 * Immutable spinner option made of an int identifier, display text and an image resource; toString
 * returns the text, so a default adapter shows it.
 */
package com.calvotix.mobilevrstation.activities.utils;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionCommonValue;

import java.util.List;

public class SpinnerValue {

    private final int value;
    private final String display;
    private final int imageRef;

    public SpinnerValue(int value, String display, int imageRef) {
        this.value = value;
        this.display = display;
        this.imageRef = imageRef;
    }

    public int getValue() {
        return value;
    }

    public String getDisplay() {
        return display;
    }

    public int getImageRef() {
        return imageRef;
    }

    @Override
    public String toString() {
        return display;
    }

    /**
     * Creates one SpinnerValue per array element in the same order, copying identifier, display
     * and image reference; an empty array gives an empty list.
     */
    public static List<SpinnerValue> convert(PresetDefinitionCommonValue[] items) {
        List<SpinnerValue> list = Lists.newArrayList();

        for (PresetDefinitionCommonValue value : items) {
            list.add(new SpinnerValue(value.getIdentifier(), value.getDisplay(), value.getImageRef()));
        }

        return list;
    }

}
