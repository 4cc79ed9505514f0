/*
 * Float-typed attribute whose copy wraps the same value in a new FloatAttribute and whose toString
 * prints it with Float.toString, which unboxes it.
 */
package com.calvotix.mobilevrstation.profile.attributes;

public class FloatAttribute extends AbstractAttribute<Float> {

    public FloatAttribute(final Float value) {
        super(value);
    }

    @Override
    public AbstractAttribute copy() {
        return new FloatAttribute(get());
    }

    @Override
    public ValueType getValueType() {
        return ValueType.FLOAT;
    }

    public String toString() {
        return Float.toString(value);
    }
}
