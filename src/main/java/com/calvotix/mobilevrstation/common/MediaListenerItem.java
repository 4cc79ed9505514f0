/*
 * Declares no result type and no error path; everything comes back through the one
 * ContentItemResponse.
 */
package com.calvotix.mobilevrstation.common;

/**
 * A deferred media lookup. The caller sets itself as listener, then calls execute; the result
 * arrives later through the listener.
 */
public interface MediaListenerItem {

    void setMediaListener(MediaListener mediaListener);

    void execute();
}
