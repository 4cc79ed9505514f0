/*
 * Slider option that stores its position as an integer count of steps between minValue and
 * maxValue and converts to a float only when reporting. In float mode the bounds are divided by
 * step, and the displayed and runtime value is the count times step; in integer mode the step is 1
 * and the count is shown as is. The option is always ready and has no list to load.
 */
package com.calvotix.mobilevrstation.profile.options;

import com.calvotix.mobilevrstation.profile.attributes.AbstractAttribute;
import com.calvotix.mobilevrstation.profile.attributes.FloatAttribute;
import com.calvotix.mobilevrstation.profile.attributes.IntAttribute;

public class SliderOption extends AbstractOption<IntAttribute> {

    private final int scale;

    private final float step;

    private final int minValue;

    private final int maxValue;

    private final boolean useFloatValues;

    private final String displayFormat;


    public SliderOption(final int key, final IntAttribute defaultValue, final OptionType optionType, final int titleResourceId, final int infoResourceId, int minValue, int maxValue) {
        super(key, defaultValue, optionType, titleResourceId, infoResourceId, false, false);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.scale = 0;
        this.step = 1;
        this.useFloatValues = false;
        this.displayFormat = "%d";
    }

    /**
     * Builds a format with scale decimals; for example, scale 2 gives "%2.2f".
     */
    public SliderOption(final int key, final IntAttribute defaultValue, final OptionType optionType, final int titleResourceId, final int infoResourceId, float minValue, float maxValue, int scale, float step) {
        this(key, defaultValue, optionType, titleResourceId, infoResourceId, minValue, maxValue, scale, step, "%2." + scale + "f");
    }

    /**
     * Bounds are truncated to whole steps and the default is read in step units: min 0, max 2 and
     * step 0.25 give bounds 0 and 8, and a count of 3 shows as 0.75.
     */
    public SliderOption(final int key, final IntAttribute defaultValue, final OptionType optionType, final int titleResourceId, final int infoResourceId, float minValue, float maxValue, int scale, float step, final String displayFormat) {
        super(key, defaultValue, optionType, titleResourceId, infoResourceId, false, false);
        this.scale = scale;
        this.step = step;
        this.minValue = (int) (minValue / step);
        this.maxValue = (int) (maxValue / step);
        this.useFloatValues = true;
        this.displayFormat = displayFormat;
    }

    @Override
    public AbstractAttribute getRuntimeAttributeValue() {
        int intValue = getValue().get();
        if (useFloatValues) {
            return new FloatAttribute(getFloatValue());
        } else {
            return new IntAttribute(intValue);
        }
    }

    /**
     * Persists the raw step count, not the float that getRuntimeAttributeValue reports.
     */
    @Override
    public AbstractAttribute getPersistAttributeValue() {
        return getValue().copy();
    }

    @Override
    public void loadAttributeValue(AbstractAttribute value, boolean fromRuntime) {
        if (value instanceof IntAttribute) {

        } else {

        }
    }

    private float getFloatValue() {
        return getIntValue() * step;
    }

    private int getIntValue() {
        return getValue().get();
    }

    public void up() {}
    public void down() {}

    /**
     * Always true, so getInContextOptionType never hides a slider.
     */
    public boolean isReady() {
        return true;
    }

    public String getDisplayValue() {
        if (useFloatValues) {
            return String.format(displayFormat, getFloatValue());
        } else {
            return String.format(displayFormat, getIntValue());
        }
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Moves one step at a time and does nothing at a bound; for example, a count of 8 with max 8
     * stays 8 when shifted up.
     */
    public void shift(boolean up) {
        if (up && getValue().get() + 1 <= getMaxValue()) {
            getValue().update(getValue().get() + 1);
        } else if (!up && getValue().get() - 1 >= getMinValue()) {
            getValue().update(getValue().get() - 1);
        }
    }
}
