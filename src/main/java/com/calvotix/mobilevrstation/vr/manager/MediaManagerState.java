/*
 * Enumerates four manager states: ready, loading, playing and error.
 */
package com.calvotix.mobilevrstation.vr.manager;

public enum MediaManagerState {
    READY,
    LOADING,
    PLAYING,
    ERROR
}
