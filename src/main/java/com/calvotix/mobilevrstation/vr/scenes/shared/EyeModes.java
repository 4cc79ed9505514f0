/*
 * Defines the numbered eye modes and maps a stored integer back to its mode.
 */
package com.calvotix.mobilevrstation.vr.scenes.shared;

public enum EyeModes {

    EYE_ON_FLOOR(0),
    EYE_ON_FLOOR2(1),
    EYE_ON_CEILING(2),
    EYE_ON_CEILING2(3),
    TOUCH(4),
    NO_TRACK(5),
    TILT(6),
    TILT_NO_TRACK(7),
    LOCK(8);

    private final int value;

    EyeModes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static EyeModes findEyeMode(int value) {
        for (EyeModes modes : values()) {
            if (modes.getValue() == value) {
                return modes;
            }
        }
        // Any number with no matching mode, such as 9 or -1, falls back to EYE_ON_FLOOR.
        return EyeModes.EYE_ON_FLOOR;
    }

}
