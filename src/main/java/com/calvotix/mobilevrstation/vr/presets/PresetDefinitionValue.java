/*
 * Numbers the six editable preset values, projection, mode, fill, IPD, flip and filter, with
 * identifiers 0 to 5 returned by getIdentifier.
 */
package com.calvotix.mobilevrstation.vr.presets;

public enum  PresetDefinitionValue {
    PresetDefinitionValueProjection(0), PresetDefinitionValueVideoMode(1),
    PresetDefinitionValueVideoFill(2), PresetDefinitionValueVideoIPD(3), PresetDefinitionValueVideoFlip(4),
    PresetDefinitionValueVideoFilter(5);

    private int identifier;

    PresetDefinitionValue(int identifier) {
        this.identifier = identifier;
    }

    public int getIdentifier() {
        return identifier;
    }
}
