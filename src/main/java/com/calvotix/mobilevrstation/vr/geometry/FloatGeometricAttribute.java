/*
 * Holds a bounded float setting with a step size and maps it to and from integer progress levels
 * and a text form of at most two decimals.
 */
package com.calvotix.mobilevrstation.vr.geometry;

import com.google.common.collect.ImmutableSet;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FloatGeometricAttribute extends GeometryAttribute<Float> {

    NumberFormat FORMAT = new DecimalFormat("#.##");

    public FloatGeometricAttribute(String name, int info, final Float min, final Float max, final Float defaultValue, final Float step, String key, ImmutableSet<String> keys) {
        super(name, info, min, max, defaultValue, step, key, keys);
    }

    @Override
    public GeometryAttribute copyAttribute() {
        FloatGeometricAttribute attribute = new FloatGeometricAttribute(getName(), getInfo(), getMin(), getMax(), getDefaultValue(), getStep(), getKey(), getKeys());
        attribute.setValue(getValue());
        return attribute;
    }

    /**
     * Values outside min to max are ignored without error, and a null argument fails when unboxed.
     */
    public void setValue(Float value) {
        if (value >= min && value <= max) {
            this.value = value;
        }
    }

    public void forceValue(Float value) {
        this.value = value;
    }

    @Override
    public void shift(boolean increase) {
        // Since setValue rejects out-of-range results, a step past a bound changes nothing. At
        // 9.98 with max 10 and step 0.05, increasing gives 10.03, which is dropped.
        setValue(value + (increase ? step : -step));
    }

    public static boolean setValue(GeometryAttribute target, float floatValue) {
        if (target instanceof FloatGeometricAttribute) {
            ((FloatGeometricAttribute) target).setValue(floatValue);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getProgressLevels() {
        // This is the number of whole steps, truncated: 1 to 360 with step 0.5 gives 718.
        return (int) ((max - min) / step);
    }

    @Override
    public int getProgressLevel() {
        return (int) ((value - min) / step);
    }

    @Override
    public void setValueFromProgressLevel(int level) {
        // Writes value directly, without the range check of setValue.
        value = min + (level * step);
    }

    @Override
    public String getTextValue() {
        return FORMAT.format(value);
    }
}
