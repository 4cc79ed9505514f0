/*
 * Common view of the preset option enums, letting setIntValue search any of them by identifier.
 */
package com.calvotix.mobilevrstation.vr.presets;

public interface PresetDefinitionCommonValue {

    int getIdentifier();

    String getDisplay();

    /**
     * A Drawable Reference
     */
    int getImageRef();

}
