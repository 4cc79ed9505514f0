/*
 * Preset categories with identifiers 0 to 4; they all share one mipmap image and display their
 * constant name.
 */
package com.calvotix.mobilevrstation.vr.presets;

import com.calvotix.mobilevrstation.R;

/**
 * Preset Types
 */
public enum  PresetDefinitionType implements PresetDefinitionCommonValue {
    /**
     * Type is not handled by setIntValue or getIntValue, so it changes only through setType or the
     * copy methods.
     */
    Common(0), Visor(1),
    Photo(2), Video(3), Pano(4);

    private final int identifier;

    PresetDefinitionType(int identifier) {
        this.identifier = identifier;
    }

    public int getIdentifier() {
        return identifier;
    }


    public String getDisplay() {
        return name();
    }

    @Override
    public int getImageRef() {
        return R.mipmap.preset_filter_off;
    }


}
