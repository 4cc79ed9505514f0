/*
 * Computes, for one eye, how an image is laid out as a texture: its size after orientation, flip
 * and swap flags, and the scale and offset values (the "altered" ratios and offsets) for flat,
 * side-by-side or over-under sources. Call layoutFor (or newAs) first to set the dimensions, then
 * updateWithPreset or one of the updateFor methods. Those methods remember the mode and stretch
 * flag, so reUpdate can rebuild the values after the left flag or the dimensions change.
 */
package com.calvotix.mobilevrstation.vr.shared;

import com.calvotix.mobilevrstation.vr.presets.PresetDefinition;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionColorFilters;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionFill;

public class DimensionInfo {

  private boolean flipX;
  private boolean flipY;
  private boolean swapXY;

  /**
   * In fit mode, the longer axis keeps ratio 1 and offset 0. The shorter axis gets a scale of at
   * least 1 in the first value and a centering offset in the second.
   */
  private float alteredXRatio;
  private float alteredXRatio2;
  private float alteredYRatio;
  private float alteredYRatio2;

  /**
   * The start and extent in texture space of this eye's part of the source: the whole image for
   * flat, one half for side-by-side or over-under.
   */
  private float alteredOffsetXStart;
  private float alteredOffsetYStart;

  private float alteredOffsetXWidth;
  private float alteredOffsetYHeight;

  private int origImageWidth;
  private int origImageHeight;
  private int imageWidth;
  private int imageHeight;

  private int alteredImageWidth;
  private int alteredImageHeight;

  /**
   * 0 is flat, 1 is side-by-side, 2 is over-under. Until one of the updateFor methods runs it
   * stays 0, so reUpdate then lays out a flat image in fit mode.
   */
  private int updateMode;
  private boolean updateStretch;

  private boolean stretch;

  private boolean left;

  private boolean presetProvided;

  private PresetDefinitionColorFilters colorFilter;

  public DimensionInfo(boolean left) {
    this.left = left;
  }

  public boolean isLeft() {
    return left;
  }

  public void setLeft(boolean left) {
    this.left = left;
  }

  public void updateWithPreset(PresetDefinition presetDefinition) {
    // Both Stretch and Adapt map to stretch. For a mode other than FLAT, SBS or OVR, the ratios
    // are left as they were, but the filter and presetProvided are still set.
    stretch = (presetDefinition.getFill() == PresetDefinitionFill.Stretch || presetDefinition.getFill() == PresetDefinitionFill.Adapt);

    switch (presetDefinition.getMode()) {
      case FLAT:
        updateFor2DWith(stretch);
        break;
      case SBS:
        updateForSBSWith(stretch);
        break;
      case OVR:
        updateForOVRWith(stretch);
        break;
    }
    this.colorFilter = presetDefinition.getFilter();
    this.presetProvided = true;
  }

  public boolean isPresetProvided() {
    return presetProvided;
  }

  public void setPresetProvided(boolean presetProvided) {
    this.presetProvided = presetProvided;
  }

  public boolean isStretch() {
    return stretch;
  }

  public void setStretch(boolean stretch) {
    this.stretch = stretch;
  }

  public PresetDefinitionColorFilters getColorFilter() {
    return colorFilter;
  }

  public void setColorFilter(PresetDefinitionColorFilters colorFilter) {
    this.colorFilter = colorFilter;
  }

  /**
   * Rotates the image dimensions using the provided orientation
   */
  public void updateForOrientation(ImageOrientation orientation) {
    // Quarter turns swap width and height; the mirrored variants change only the flags that
    // layoutFor sets. Reads the orig sizes, so set them first.
    switch (orientation) {
      case Up:
      case Down:
        imageWidth = origImageWidth;
        imageHeight = origImageHeight;
        break;
      case Left:
      case Right:
        imageWidth = origImageHeight;
        imageHeight = origImageWidth;
        break;
      case UpMirrored:
      case DownMirrored:
        imageWidth = origImageWidth;
        imageHeight = origImageHeight;
        break;
      case RightMirrored:
      case LeftMirrored:
        imageWidth = origImageHeight;
        imageHeight = origImageWidth;
        break;
    }
  }

  /**
   * Example: 200x100 gives ratio 0.5, alteredYRatio 2 and alteredYRatio2 2 * 0.25 = 0.5. A square
   * image gets identity values on both axes.
   */
  public void setAlteredRatioFor(int imageWidth, int imageHeight) {
    if (imageWidth == imageHeight) {
      alteredXRatio = 1;
      alteredXRatio2 = 0;
      alteredYRatio = 1;
      alteredYRatio2 = 0;
      return;
    }
    if (imageWidth > imageHeight) {
      alteredXRatio = 1;
      alteredXRatio2 = 0;
      float ratio = (float) imageHeight / (float) imageWidth;
      alteredYRatio = 1.0f / ratio;
      alteredYRatio2 = alteredYRatio * ((1.0f - ratio) / 2.0f);
    } else {
      alteredYRatio = 1;
      alteredYRatio2 = 0;
      float ratio = (float) imageWidth / (float) imageHeight;
      alteredXRatio = 1.0f / ratio;
      alteredXRatio2 = alteredXRatio * ((1.0f - ratio) / 2.0f);
    }
  }

  public void updateFor2DWith(boolean stretch) {
    updateMode = 0;
    updateStretch = stretch;
    alteredImageWidth = imageWidth;
    alteredImageHeight = imageHeight;
    if (stretch) {
      alteredXRatio = 1;
      alteredXRatio2 = 0;
      alteredYRatio = 1;
      alteredYRatio2 = 0;
    } else {
      setAlteredRatioFor(alteredImageWidth, alteredImageHeight);
    }

    alteredOffsetXStart = 0;
    alteredOffsetYStart = 0;


    alteredOffsetXWidth = 1;
    alteredOffsetYHeight = 1;

  }

  public void updateForSBSWith(boolean stretch) {
    updateMode = 1;
    updateStretch = stretch;
    // Each eye sees half the width. Float division then truncation gives 3841 / 2 = 1920. Example:
    // 3840x1080 becomes 1920x1080, so ratio is 0.5625, alteredYRatio is about 1.778 and
    // alteredYRatio2 is about 0.389.
    alteredImageWidth = (int) (imageWidth / 2.0f);
    alteredImageHeight = imageHeight;
    if (stretch) {
      alteredXRatio = 1;
      alteredXRatio2 = 0;
      alteredYRatio = 1;
      alteredYRatio2 = 0;
    } else {
      setAlteredRatioFor(alteredImageWidth, alteredImageHeight);
    }

    // The left eye takes the first half in texture space and the right eye the second.
    alteredOffsetXStart = (left ? 0.0f : 0.5f);
    alteredOffsetYStart = 0;

    alteredOffsetXWidth = 0.5f;
    alteredOffsetYHeight = 1;
  }

  public void updateForOVRWith(boolean stretch) {
    updateMode = 2;
    updateStretch = stretch;
    alteredImageWidth = imageWidth;
    // Halving the height here works like the side-by-side case, but on the vertical axis.
    alteredImageHeight = (int) (imageHeight / 2.0f);
    if (stretch) {
      alteredXRatio = 1;
      alteredXRatio2 = 0;
      alteredYRatio = 1;
      alteredYRatio2 = 0;
    } else {
      setAlteredRatioFor(alteredImageWidth, alteredImageHeight);
    }

    alteredOffsetXStart = 0;
    alteredOffsetYStart = (left ? 0.0f : 0.5f);

    alteredOffsetXWidth = 1;
    alteredOffsetYHeight = 0.5f;
  }

  /**
   * Must follow a change to left or to the dimensions, because the update methods copy them into
   * derived values and do not read them again later.
   */
  public void reUpdate() {
    if (updateMode == 0) {
      updateFor2DWith(updateStretch);
    } else if (updateMode == 1) {
      updateForSBSWith(updateStretch);
    } else if (updateMode == 2) {
      updateForOVRWith(updateStretch);
    }
  }

  /**
   * Does not apply an orientation or recompute the ratios; call reUpdate afterwards.
   */
  public void newAs(int width, int height) {
    origImageWidth = width;
    origImageHeight = height;
    imageWidth = width;
    imageHeight = height;
  }

  public boolean isFlipX() {
    return flipX;
  }

  public void setFlipX(boolean flipX) {
    this.flipX = flipX;
  }

  public boolean isFlipY() {
    return flipY;
  }

  public void setFlipY(boolean flipY) {
    this.flipY = flipY;
  }

  public boolean isSwapXY() {
    return swapXY;
  }

  public void setSwapXY(boolean swapXY) {
    this.swapXY = swapXY;
  }

  public float getAlteredXRatio() {
    return alteredXRatio;
  }

  public float getAlteredXRatio2() {
    return alteredXRatio2;
  }

  public float getAlteredYRatio() {
    return alteredYRatio;
  }

  public float getAlteredYRatio2() {
    return alteredYRatio2;
  }

  public float getAlteredOffsetXStart() {
    return alteredOffsetXStart;
  }

  public float getAlteredOffsetYStart() {
    return alteredOffsetYStart;
  }

  public float getAlteredOffsetXWidth() {
    return alteredOffsetXWidth;
  }

  public float getAlteredOffsetYHeight() {
    return alteredOffsetYHeight;
  }

  /**
   * Resets all three flags, then sets only the ones this orientation needs. Example: Left on
   * 4000x3000 gives imageWidth 3000 and imageHeight 4000, with swapXY and flipY set. The ratios
   * are not computed here.
   */
  public void layoutFor(int width, int height, ImageOrientation orientation, boolean fromCamera) {
    flipX = false;
    flipY = false;
    swapXY = false;

    imageWidth = width;
    imageHeight = height;
    origImageWidth = width;
    origImageHeight = height;
    updateForOrientation(orientation);
    switch (orientation) {
      case Up:
        break;
      case Down:
        flipX = true;
        flipY = true;
        break;
      case Left:
        swapXY = true;
        flipY = true;
        break;
      case Right:
        swapXY = true;
        flipX = true;
        break;
      case UpMirrored:
        flipX = true;
        break;
      case DownMirrored:
        flipX = false;
        flipY = true;
        break;
      case LeftMirrored:
        swapXY = true;
        flipX = true;
        flipY = true;
        break;
      case RightMirrored:
        swapXY = true;
        break;
    }
  }

}
