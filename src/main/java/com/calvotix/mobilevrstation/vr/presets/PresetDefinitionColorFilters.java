/*
 * Lists the color filter choices a preset can hold. Each has a numeric identifier used by
 * PresetDefinition's int value accessors and a mipmap image for display, and its display text is
 * the constant's name.
 */
package com.calvotix.mobilevrstation.vr.presets;

import com.calvotix.mobilevrstation.R;

public enum PresetDefinitionColorFilters implements PresetDefinitionCommonValue {
    OFF(0, R.mipmap.preset_filter_off),
    REDBLUE(1, R.mipmap.preset_filter_redblue),
    REDCYAN(2, R.mipmap.preset_filter_redcyan),
    REDGREEN(3, R.mipmap.preset_filter_redgreen);


    private final int identifier;
    private final int imageRef;

    PresetDefinitionColorFilters(int identifier, int imageRef) {
        this.identifier = identifier;
        this.imageRef = imageRef;
    }

    public int getIdentifier() {
        return identifier;
    }

    @Override
    public int getImageRef() {
        return imageRef;
    }

    @Override
    public String getDisplay() {
        return name();
    }
}
