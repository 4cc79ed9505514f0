/*
 * Adds video dimensions, pause and resume hooks, and URL loading with headers.
 */
package com.calvotix.mobilevrstation.vr.media;

import com.google.common.collect.ImmutableMap;

public interface VideoBasedMediaInterface extends MediaItemInterface {

  int getWidth();
  int getHeight();

  void onResume();
  void onPause();


  void loadExternalUrl(String url, ImmutableMap<String, String> headers);
}
