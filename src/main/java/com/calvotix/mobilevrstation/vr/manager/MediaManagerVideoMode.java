/*
 * Enumerates video modes FLAT, SBS, OVR and SBS2, plus Unknown.
 */
package com.calvotix.mobilevrstation.vr.manager;

public enum MediaManagerVideoMode {
    Unknown, FLAT, SBS, OVR, SBS2
}
