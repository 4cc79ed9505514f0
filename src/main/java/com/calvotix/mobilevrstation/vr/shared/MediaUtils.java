/*
 * Static helpers for decoded frames. The one shown sorts a SurfaceTexture matrix into an
 * ImageOrientation by the signs of four of its entries.
 */
package com.calvotix.mobilevrstation.vr.shared;

/**
 * Helpers for decoded media.
 */
public class MediaUtils {

    /**
     * Reads the turn and mirror out of a SurfaceTexture transform (4x4, column-major), as the
     * orientation whose flips DimensionInfo.layoutFor applies. Frames are sampled with v = 0 at the
     * top, as bitmaps are, so the usual matrix (t to 1 - t) is Up. A matrix that is no quarter turn
     * or mirror gives Unknown.
     */
    public static ImageOrientation determineOrientationFrom4x4(float[] m) {
        // The texel coordinates for a point (u, v): s = m[0] u - m[4] v + ..., t = m[1] u - m[5] v + ...
        int su = Math.round(Math.signum(m[0]));
        // Only signs count: Math.signum drops scale, and the offset terms are never read, so a
        // cropped or scaled transform sorts the same as the plain one. For example, m[0] = 1, m[4]
        // = 0, m[1] = 0 and m[5] = -1 give su = 1, sv = 0, tu = 0 and tv = 1, which is Up.
        int sv = Math.round(Math.signum(-m[4]));
        int tu = Math.round(Math.signum(m[1]));
        int tv = Math.round(Math.signum(-m[5]));
        if (sv == 0 && tu == 0) {
            if (su == 1 && tv == 1) return ImageOrientation.Up;
            if (su == -1 && tv == -1) return ImageOrientation.Down;
            if (su == -1 && tv == 1) return ImageOrientation.UpMirrored;
            if (su == 1 && tv == -1) return ImageOrientation.DownMirrored;
        } else if (su == 0 && tv == 0) {
            // Quarter turns: u and v trade places.
            if (sv == 1 && tu == -1) return ImageOrientation.Left;
            if (sv == -1 && tu == 1) return ImageOrientation.Right;
            if (sv == 1 && tu == 1) return ImageOrientation.RightMirrored;
            if (sv == -1 && tu == -1) return ImageOrientation.LeftMirrored;
        }
        // An all-zero matrix also ends here: it enters the first branch with su = tv = 0 and
        // matches none of the four cases.
        return ImageOrientation.Unknown;
    }
}
