/*
 * Enumerates media item kinds: video, image, MPO or unknown.
 */
package com.calvotix.mobilevrstation.vr.media;

public enum MediaItemTypes {
  VIDEO, IMAGE, MPO, UNKNOWN
}
