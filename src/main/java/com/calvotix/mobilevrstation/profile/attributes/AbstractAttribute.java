/*
 * Holds one mutable typed value so options can store, replace and copy values and report their
 * ValueType without knowing the concrete subclass.
 */
package com.calvotix.mobilevrstation.profile.attributes;

public abstract class AbstractAttribute<T> {

    T value;

    public AbstractAttribute(T value) {
        this.value = value;
    }

    public void update(final T value) {
        this.value = value;
    }

    public T get() {
        return this.value;
    }

    public abstract AbstractAttribute copy();

    /**
     * Any subclass other than IntAttribute throws a RuntimeException here.
     */
    public int asInt() {
        if (this instanceof IntAttribute) {
            return ((IntAttribute)this).get();
        }
        throw new RuntimeException("Variable is not an integer");
    }

    public abstract ValueType getValueType();

}
