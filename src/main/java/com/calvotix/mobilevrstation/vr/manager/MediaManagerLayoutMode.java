/*
 * Enumerates six layout modes, with Unknown as the first value.
 */
package com.calvotix.mobilevrstation.vr.manager;

public enum MediaManagerLayoutMode {
    Unknown, Standard, Fill, HeightHalfWidth, Adapt, Adapt2d;
}
