/*
 * Playback speeds, each carrying a rate multiplier: half, normal and double.
 */
package com.calvotix.mobilevrstation.vr.media;

public enum MediaSpeedTypes {
  SLOW (0.5f), STANDARD (1), FAST (2);

  private final float speed;

  MediaSpeedTypes(float speed) {
    this.speed = speed;
  }

  public float getSpeed() {
    return speed;
  }
}
