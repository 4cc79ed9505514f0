/*
 * Defines what every media item offers: playback control, speed, texture ids, position,
 * orientation, readiness polling and error retrieval.
 */
package com.calvotix.mobilevrstation.vr.media;

import com.calvotix.h8graph.shared.ShutdownInterface;
import com.calvotix.mobilevrstation.vr.shared.ImageOrientation;

public interface MediaItemInterface extends ShutdownInterface {
  boolean playPause();
  boolean play();
  boolean isPlaying();
  boolean pause();
  boolean stop();

  void setSpeed(MediaSpeedTypes speed);
  MediaSpeedTypes getSpeed();

  MediaItemTypes getType();

  MediaItemTextureType getTextureType();

  int getTextureZero();

  /**
   * Second texture id, meant for items whose getTextureType is DOUBLE, as ImageMediaItem sets for
   * image pairs.
   */
  int getTextureOne();

  float getCurrentInSeconds();
  float getDurationInSeconds();
  float getPosition();
  void setPosition(float position);
  void nudgePosition(int amount);

  void setOrientation(ImageOrientation imageOrientation);
  ImageOrientation getOrientation();

  boolean ping();

  boolean ready();

  void reset();

  boolean hasErrorMessage();

  String getErrorMessage();
}
