/*
 * Fill choices for a preset, with identifiers 0 to 2 used by PresetDefinition's numeric get and
 * set, each paired with a mipmap image. getDisplay returns the constant name, such as Stretch.
 */
package com.calvotix.mobilevrstation.vr.presets;

import com.calvotix.mobilevrstation.R;

public enum  PresetDefinitionFill implements PresetDefinitionCommonValue {
    Standard(0, R.mipmap.preset_fill_fit),
    Stretch(1, R.mipmap.preset_fill_stretch),
    Adapt(2, R.mipmap.preset_fill_adapt);

    private final int identifier;
    private final int imageRef;

    PresetDefinitionFill(int identifier, int imageRef) {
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
