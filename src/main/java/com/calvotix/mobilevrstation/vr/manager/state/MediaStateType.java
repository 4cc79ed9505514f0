/*
 * Enumerates media state kinds, each with a fixed number; Settings uses 100.
 */
package com.calvotix.mobilevrstation.vr.manager.state;

public enum MediaStateType {
    Unknown(0),
    Movie(1),
    Photo(2),
    Folder(3),
    Back(4),
    Stream(5),
    SBS(6),
    ZIP(7),
    Subtitle(8),
    MPO(9),
    Tour(10),
    Settings(100);



    private final int number;

    MediaStateType(int number) {
        this.number = number;
    }

    /**
     * Searches by number rather than ordinal, since numbers jump to 100; unknown numbers give
     * Unknown.
     */
    public static MediaStateType fromNumber(int number) {
        for (MediaStateType e : values()) {
            if (e.getNumber() == number) {
                return e;
            }
        }
        return Unknown;
    }

    public int getNumber() {
        return number;
    }
}
