/*
 * SINGLE items use one texture; DOUBLE items need two ready textures.
 */
package com.calvotix.mobilevrstation.vr.media;

public enum MediaItemTextureType {
  SINGLE, DOUBLE
}
