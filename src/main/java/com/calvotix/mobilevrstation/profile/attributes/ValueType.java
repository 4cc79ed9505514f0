/*
 * Kinds of value an attribute carries, one per attribute subclass.
 */
package com.calvotix.mobilevrstation.profile.attributes;

public enum ValueType {
    INTEGER,
    FLOAT,
    STRING
}
