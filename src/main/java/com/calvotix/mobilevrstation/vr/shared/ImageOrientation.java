/*
 * Maps the nine orientation codes to constants and back again; fromNumber scans the constants for
 * a matching code.
 */
package com.calvotix.mobilevrstation.vr.shared;

/**
 * How an image is turned or mirrored, numbered as the EXIF orientation tag. Unknown means not
 * determined yet (shown as automatic).
 */
public enum ImageOrientation {
    Unknown(0),
    Up(1),
    UpMirrored(2),
    Down(3),
    DownMirrored(4),
    LeftMirrored(5),
    Right(6),
    RightMirrored(7),
    Left(8);

    private final int number;

    ImageOrientation(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * An unlisted number gives Unknown.
     */
    public static ImageOrientation fromNumber(int number) {
        // Numbers are unique, so the first match is the only one. For example, 6 gives Right,
        // while 9 or -1 falls through.
        for (ImageOrientation orientation : values()) {
            if (orientation.number == number) {
                return orientation;
            }
        }
        return Unknown;
    }
}
