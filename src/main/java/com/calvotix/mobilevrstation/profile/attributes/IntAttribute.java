/*
 * Integer-typed attribute reporting ValueType.INTEGER; copy wraps the same value in a new
 * IntAttribute, so updating the copy leaves the source unchanged.
 */
package com.calvotix.mobilevrstation.profile.attributes;

public class IntAttribute extends AbstractAttribute<Integer> {
    public IntAttribute(final Integer value) {
        super(value);
    }

    @Override
    public AbstractAttribute copy() {
        return new IntAttribute(get());
    }

    @Override
    public ValueType getValueType() {
        return ValueType.INTEGER;
    }

    public String toString() {
        return Integer.toString(value);
    }
}
