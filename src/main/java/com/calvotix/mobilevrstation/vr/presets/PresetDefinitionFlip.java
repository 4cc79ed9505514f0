/*
 * Flip choices for a preset, with identifiers 0 to 2 used by PresetDefinition's numeric accessors,
 * each with a mipmap image. The display text is the constant name, so OFF shows as "OFF".
 */
package com.calvotix.mobilevrstation.vr.presets;

import com.calvotix.mobilevrstation.R;

public enum PresetDefinitionFlip implements PresetDefinitionCommonValue {
    OFF(0, R.mipmap.preset_content_standard),
    ON(1, R.mipmap.preset_content_reverse),
    FLAT(2, R.mipmap.preset_content_2d);

    private final int identifier;
    private final int imageRef;

    PresetDefinitionFlip(int identifier, int imageRef) {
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


    public String getDisplay() {
        return name();
    }
}
