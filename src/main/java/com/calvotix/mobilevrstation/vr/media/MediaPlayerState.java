/*
 * Enumerates six player states, from INIT through PLAYING and ERROR.
 */
package com.calvotix.mobilevrstation.vr.media;

public enum MediaPlayerState {
  INIT, RESET, LOADING, LOADED, PLAYING, ERROR
}
