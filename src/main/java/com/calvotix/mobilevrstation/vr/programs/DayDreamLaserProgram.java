/*
 * Shader pair read from raw resources that uses no texture: it passes null for the texture
 * coordinate attribute and for the sampler, so only position and the three matrices are wired.
 */
package com.calvotix.mobilevrstation.vr.programs;

import com.calvotix.h8graph.programs.AbstractProgram;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.vr.shared.ResourceWrapper;

public class DayDreamLaserProgram extends AbstractProgram {
    /**
     * ProgramManager stores the instance under this key.
     */
    public static final String KEY = "LaserProgram";

    public DayDreamLaserProgram() {
        super(ResourceWrapper.readRawTextFile(R.raw.lasermaterialvert),
                ResourceWrapper.readRawTextFile(R.raw.lasermaterialfrag),
                "position", null, "viewMatrix", "modelMatrix", "projectionMatrix", null, true);
    }
}
