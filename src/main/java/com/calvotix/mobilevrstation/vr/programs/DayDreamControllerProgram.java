/*
 * Wires a vertex and fragment shader, read from raw resources, to the standard position, texture
 * coordinate and matrix names, with a sampler named "tex0". It adds no uniforms of its own.
 */
package com.calvotix.mobilevrstation.vr.programs;

import com.calvotix.h8graph.programs.AbstractProgram;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.vr.shared.ResourceWrapper;

public class DayDreamControllerProgram extends AbstractProgram {

    public static final String KEY = "DayDreamControllerProgram";


    public DayDreamControllerProgram() {
        super(ResourceWrapper.readRawTextFile(R.raw.daydreamcontrollermaterialvert),
                ResourceWrapper.readRawTextFile(R.raw.daydreamcontrollermaterialfrag),
                "position", "textureCoordinate", "viewMatrix", "modelMatrix", "projectionMatrix", "tex0", true);

    }
}
