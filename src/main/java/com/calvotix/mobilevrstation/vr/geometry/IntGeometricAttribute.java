/*
 * Integer attribute that moves in whole steps between min and max. setValue ignores values outside
 * the range, shift moves one step through setValue, and the progress-level methods convert between
 * the value and a step index counted from min.
 */
package com.calvotix.mobilevrstation.vr.geometry;

import com.google.common.collect.ImmutableSet;

public class IntGeometricAttribute  extends GeometryAttribute<Integer> {

    public IntGeometricAttribute(String name, int labelId, Integer min, Integer max, Integer value, Integer step, String shortKey, ImmutableSet<String> argument) {
        super(name, labelId, min, max, value, step, shortKey, argument);
    }

    @Override
    public GeometryAttribute copyAttribute() {
        // The copy keeps the default passed to the constructor and also takes the current value.
        IntGeometricAttribute geometryAttribute = new IntGeometricAttribute(getName(), getInfo(), getMin(), getMax(), getDefaultValue(), getStep(), getKey(), getKeys());
        geometryAttribute.setValue(getValue());
        return geometryAttribute;
    }

    @Override
    public void setValue(Integer value) {
        // An out-of-range value is dropped silently and the old value stays; a null argument
        // throws NullPointerException on unboxing.
        if (value >= min && value <= max) {
            this.value = value;
        }
    }

    /**
     * The result says whether the type matched, not whether the value was in range.
     */
    public static boolean setValue(GeometryAttribute geometryAttribute, int value) {
        if (geometryAttribute instanceof IntGeometricAttribute) {
            ((IntGeometricAttribute) geometryAttribute).setValue(value);
            return true;
        }
        return false;
    }

    @Override
    public void forceValue(Integer value) {
        this.value = value;
    }

    @Override
    public void shift(boolean positive) {
        setValue(value + (positive ? step : -step));
    }

    @Override
    public int getProgressLevels() {
        // Integer division truncates: min 0, max 10, step 3 gives 3 levels.
        return (max - min) / step;
    }

    @Override
    public int getProgressLevel() {
        return (value - min) / step;
    }

    @Override
    public void setValueFromProgressLevel(int level) {
        // Unlike setValue, this skips the range check.
        value = min + level * step;
    }

    @Override
    public String getTextValue() {
        return value.toString();
    }
}
