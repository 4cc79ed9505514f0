/*
 * Two IPD choices, Zero and Normal, with identifiers 0 and 1 used by PresetDefinition's numeric
 * accessors; Normal is the default applied by the shorter PresetDefinition constructor.
 */
package com.calvotix.mobilevrstation.vr.presets;

import com.calvotix.mobilevrstation.R;

public enum  PresetDefinitionIPD implements PresetDefinitionCommonValue {
    Zero(0, R.mipmap.preset_ipd_zero),
    Normal(1, R.mipmap.preset_ipd_normal);

    private final int identifier;
    private final int imageRef;

    PresetDefinitionIPD(int identifier, int imageRef) {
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
