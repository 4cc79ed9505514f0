/*
 * Choices for what a video item does when its playback ends.
 */
package com.calvotix.mobilevrstation.vr.media;

public enum VideoOnFinished {

    REPEAT,
    STOP,
    NEXT;

}
