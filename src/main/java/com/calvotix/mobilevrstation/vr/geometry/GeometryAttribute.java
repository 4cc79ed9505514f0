/*
 * Base type for a named, bounded numeric geometry setting. It stores the range, default, step, a
 * primary key and alias keys, plus a mutable value that starts at the default. Subclasses decide
 * how values are checked, stepped, turned into progress levels and shown as text.
 */
package com.calvotix.mobilevrstation.vr.geometry;

import com.google.common.collect.ImmutableSet;

public abstract class GeometryAttribute<T extends Number> {

    public static final String KEY_VALUE = "value";
    public static final String KEY_KEY = "key";
    public static final String KEY_TYPE = "type";

    private final String name;
    /**
     * The shown definitions pass a string resource id here, or -1 where there is none.
     */
    private final int info;
    protected final T min;
    protected final T max;
    protected T value;
    protected final T defaultValue;
    protected final T step;
    private final String key;

    private final ImmutableSet<String> keys;

    public GeometryAttribute(String name, int info, final T min, final T max, final T defaultValue, final T step, String key, ImmutableSet<String> keys) {
        this.name = name;
        this.info = info;
        this.min = min;
        this.max = max;
        this.value = defaultValue;
        this.defaultValue = defaultValue;
        this.step = step;
        this.key = key;
        // A null alias set becomes an empty one, so getKeys never returns null.
        this.keys = keys == null ? ImmutableSet.<String>of() : keys;
    }

    public String getName() {
        return name;
    }

    public int getInfo() {
        return info;
    }

    public T getMin() {
        return min;
    }

    public T getMax() {
        return max;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public T getStep() {
        return step;
    }

    public ImmutableSet<String> getKeys() {

        return keys;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    /**
     * Restores the default given at construction, with no range check.
     */
    public void reset() {
        value = defaultValue;
    }

    public abstract void setValue(T value);

    public abstract void forceValue(T value);

    public abstract void shift(boolean increase);

    public abstract GeometryAttribute copyAttribute();

    public abstract int getProgressLevels();

    public abstract int getProgressLevel();

    public abstract void setValueFromProgressLevel(int level);

    public abstract String getTextValue();
}
