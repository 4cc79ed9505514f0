/*
 * Lists three content modes: standard, flipped, and forced 2D.
 */
package com.calvotix.mobilevrstation.vr.manager;

public enum MediaManagerContentMode {
  Standard,
  Flipped,
  Force2D
}
