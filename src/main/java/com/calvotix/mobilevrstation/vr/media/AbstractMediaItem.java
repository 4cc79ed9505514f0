/*
 * Provides common state for media items: type, orientation, texture type, a position range and a
 * one-shot error message, while subclasses supply readiness and the playback and texture
 * operations.
 */
package com.calvotix.mobilevrstation.vr.media;

import com.calvotix.mobilevrstation.vr.shared.ImageOrientation;

public abstract class AbstractMediaItem implements MediaItemInterface {

  private final MediaItemTypes type;
  private ImageOrientation orientation;

  /**
   * Read and cleared by getErrorMessage, and cleared by reset.
   */
  protected String errorMessage;

  private MediaItemTextureType textureType;

  private float minPositionRate;

  private float maxPositionRate;

  /**
   * Defaults: one texture, the full 0 to 1 position range, orientation Up and no error.
   */
  public AbstractMediaItem(MediaItemTypes type) {
    this.type = type;
    this.textureType = MediaItemTextureType.SINGLE;
    this.minPositionRate = 0;
    this.maxPositionRate = 1;
    this.errorMessage = null;
    this.orientation = ImageOrientation.Up;
  }

  public MediaItemTextureType getTextureType() {
    return textureType;
  }

  public void setTextureType(MediaItemTextureType textureType) {
    this.textureType = textureType;
  }

  public MediaItemTypes getType() {
    return type;
  }

  public float getMinPositionRate() {
    return minPositionRate;
  }

  public void setMinPositionRate(float minPositionRate) {
    this.minPositionRate = minPositionRate;
  }

  public float getMaxPositionRate() {
    return maxPositionRate;
  }

  public void setMaxPositionRate(float maxPositionRate) {
    this.maxPositionRate = maxPositionRate;
  }

  public void reset() {
    errorMessage = null;
  }

  /**
   * Consumes the message: a second call returns null until a new error is set.
   */
  public String getErrorMessage() {
    String temp = errorMessage;
    errorMessage = null;
    return temp;
  }

  public boolean hasErrorMessage() {
    return errorMessage != null;
  }

  public ImageOrientation getOrientation() {
    return orientation;
  }

  public void setOrientation(ImageOrientation orientation) {
    this.orientation = orientation;
  }

  public abstract boolean ready();
}
