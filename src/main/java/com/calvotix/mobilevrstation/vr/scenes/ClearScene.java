/*
 * Scene with the ID "Player" for the clear display that reports comfort as not required.
 */
package com.calvotix.mobilevrstation.vr.scenes;

import com.calvotix.mobilevrstation.vr.displays.ClearDisplay;

public class ClearScene extends AbstractScene<ClearDisplay> {

    public ClearScene(final ClearDisplay displayNode) {
        super(displayNode, "Player");
    }

    @Override
    public boolean isComfortRequired() {
        return false;
    }


}
