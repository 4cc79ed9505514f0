/*
 * Enumerates media modes Movie, Video, Photo, Panorama, SBS and None.
 */
package com.calvotix.mobilevrstation.vr.manager;

public enum MediaManagerMode {
    Movie,
    Video,
    Photo,
    Panorama,
    SBS,
    None;
}
