/*
 * Values passed as surfaceToCover to a GeometryDefinition.
 */
package com.calvotix.mobilevrstation.vr.geometry;

public enum CoverEnum {
    NONE,
    FRONT,
    ALL
}
