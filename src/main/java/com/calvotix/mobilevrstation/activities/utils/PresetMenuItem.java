/*
 * Wraps a single PresetDefinition for a list entry; the package-visible final field is set once in
 * the constructor.
 */
package com.calvotix.mobilevrstation.activities.utils;

import com.calvotix.mobilevrstation.vr.presets.PresetDefinition;

public class PresetMenuItem {

    final PresetDefinition presetDefinition;

    public PresetMenuItem(PresetDefinition presetDefinition) {
        this.presetDefinition = presetDefinition;
    }

    public PresetDefinition getPresetDefinition() {
        return presetDefinition;
    }

}
