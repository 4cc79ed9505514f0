/*
 * String-typed attribute; toString returns the held string itself, and copy gives a separate
 * StringAttribute whose later updates leave this one alone.
 */
package com.calvotix.mobilevrstation.profile.attributes;

public class StringAttribute extends AbstractAttribute<String> {
    public StringAttribute(String value) {
        super(value);
    }

    @Override
    public AbstractAttribute copy() {
        return new StringAttribute(get());
    }

    @Override
    public ValueType getValueType() {
        return ValueType.STRING;
    }

    public String toString() {
        return value;
    }
}
