/*
 * Eye selector that getScaledX and getScaledY use to pick a texture region.
 */
package com.calvotix.mobilevrstation.vr.geometry;

public enum GeometryEyeEnum {
    MONO, LEFT, RIGHT
}
