/*
 * Stereo layout choices for a preset: flat, side by side, or top and bottom, with identifiers 0 to
 * 2. Unlike the other option enums, it carries its own display label instead of using the constant
 * name.
 */
package com.calvotix.mobilevrstation.vr.presets;

import com.calvotix.mobilevrstation.R;

public enum PresetDefinitionMode implements PresetDefinitionCommonValue {
    FLAT(0, "Flat (2D)", R.mipmap.preset_mode_2d),
    SBS(1, "Left/Right (3D)", R.mipmap.preset_mode_sbs),
    OVR(2, "Top/Bottom (3D)", R.mipmap.preset_mode_ovr);


    private final int identifier;
    private final int imageRef;
    private final String display;

    PresetDefinitionMode(int identifier, String display, int imageRef) {
        this.identifier = identifier;
        this.imageRef = imageRef;
        this.display = display;
    }

    public int getIdentifier() {
        return identifier;
    }

    @Override
    public int getImageRef() {
        return imageRef;
    }


    public String getDisplay() {
        return display;
    }
}
