/*
 * Texture layout: whole image, halves across x (LR) or halves across y (TB).
 */
package com.calvotix.mobilevrstation.vr.geometry;

public enum GeometryTypeEnum {
    MONO, LR, TB
}
