/*
 * Catalogue of media playback kinds. Each constant carries a stored number, a display name, an
 * optional key string and an icon resource id. fromNumber maps a number back to its constant and
 * falls back to UNKNOWN when nothing matches.
 */
package com.calvotix.mobilevrstation.vr.geometry;

import com.calvotix.mobilevrstation.R;

public enum PlaybackType {
    /**
     * Numbers do not follow declaration order and skip some values, so the number, not ordinal(),
     * identifies a constant. The numbers are all distinct, so each maps to exactly one constant.
     */
    UNKNOWN(-1, "Unknown", "", R.mipmap.tile_icon_unknown),

    FLAT_2D(0, "2D", "", R.mipmap.tile_type_2d),
    FLAT_LR(1, "Left-Right", "", R.mipmap.tile_type_sbs),
    FLAT_RL(17, "Right-Left", "", R.mipmap.tile_type_rl),
    FLAT_TB(16, "Top-Bottom", "", R.mipmap.tile_type_ovr),

    SPHERE_2D(4, "360", "", R.mipmap.tile_type_360),
    SPHERE_LR(5, "360 Left-Right", "", R.mipmap.tile_type_360sbs),
    SPHERE_TB(6, "360 Top-Bottom", "", R.mipmap.tile_type_360ovr),

    TFD_2D(10, "Top Full Dome", "", R.mipmap.tile_type_fdtop),
    TFD_LR(11, "Top Full Dome Left-Right", "", R.mipmap.tile_type_fdsbstop),
    TFD_TB(19, "Top Full Dome Top-Bottom", "", R.mipmap.tile_type_fdovrtop),

    FFD_2D(12, "Front Full Dome", "", R.mipmap.tile_type_fd),
    FFD_LR(13, "Front Full Dome Left-Right", "", R.mipmap.tile_type_fdsbs),
    FFD_TB(20, "Front Full Dome Top-Bottom", "", R.mipmap.tile_type_fdovr),

    DOME_2D(14, "Dome", "", R.mipmap.tile_type_180),
    DOME_LR(15, "Dome Left-Right", "", R.mipmap.tile_type_180sbs),
    DOME_TB(18, "Dome Top-Bottom", "", R.mipmap.tile_type_180ovr),

    EAC_2D(21, "Equi-Angular", "", R.mipmap.tile_cube2_2d),
    EAC_LR(22, "Equi-Angular Left-Right", "", R.mipmap.tile_cube2_sbs),

    VIDEO(7, "Video", "", R.mipmap.tile_type_video),

    PHOTO(8, "Photo", "", R.mipmap.tile_type_photo),

    /**
     * PANORAMA is the only constant with a non-empty key.
     */
    PANORAMA(9, "Panorama", "pano", R.mipmap.tile_type_pano);

    public static final String KEY = "playbackType";

    private final int number;

    /**
     * getName returns this display text, which differs from the enum's own name(): FLAT_LR gives
     * "Left-Right".
     */
    private final String name;

    private final String key;

    private final int icon;

    private PlaybackType(int number, String name, String key, int icon) {
        this.number = number;
        this.name = name;
        this.key = key;
        this.icon = icon;
    }

    public static PlaybackType fromNumber(int number) {
        // Linear scan over every constant on each call: 16 returns FLAT_TB, while 2 and 3 have no
        // constant and return UNKNOWN.
        for (PlaybackType playbackType : values()) {
            if (playbackType.getNumber() == number) return playbackType;
        }
        return UNKNOWN;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public int getIcon() {
        return icon;
    }
}
