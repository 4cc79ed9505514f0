/*
 * Lists aspect ratio choices, each with a fixed number used when stored.
 */
package com.calvotix.mobilevrstation.vr.manager;

public enum MediaManagerAspectRatios {
    Undefined(-1),
    Source(0),
    Ratio32(1),
    Ratio43(2),
    Ratio169(3),
    Ratio1610(4),
    Ratio143(5),
    Ratio185(6),
    Ratio235(7),
    Ratio239(8),
    Square(9),
    ;

    /**
     * JSON field name under which MediaStateManager stores the number.
     */
    public static final String KEY = "aspectRatio";

    private final int number;

    MediaManagerAspectRatios(int number) {
        this.number = number;
    }

    /**
     * Linear search by number; an unmatched value such as 42 gives Undefined.
     */
    public static MediaManagerAspectRatios fromNumber(int number) {
        for (MediaManagerAspectRatios type : values()) {
            if (type.getNumber() == number) {
                return type;
            }
        }
        return Undefined;
    }

    public int getNumber() {
        return number;
    }
}
