/*
 * Exposes the adaptive width and height attributes, as PlaneDefinition does.
 */
package com.calvotix.mobilevrstation.vr.geometry;

public interface GeometrySupportsMax {
    FloatGeometricAttribute getMaW();
    FloatGeometricAttribute getMaH();
}
