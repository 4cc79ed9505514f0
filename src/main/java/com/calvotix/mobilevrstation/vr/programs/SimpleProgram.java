/*
 * Plain textured shader pair read from raw resources. It is wired to the standard position,
 * texture coordinate and matrix names, with a "tex0" sampler and no uniforms of its own.
 */
package com.calvotix.mobilevrstation.vr.programs;

import com.calvotix.h8graph.programs.AbstractProgram;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.vr.shared.ResourceWrapper;

public class SimpleProgram extends AbstractProgram {

    public static final String KEY = "SimpleProgram";

    public SimpleProgram() {
        super(ResourceWrapper.readRawTextFile(R.raw.simplematerialvert),
                ResourceWrapper.readRawTextFile(R.raw.simplematerialfrag),
                "position", "textureCoordinate", "viewMatrix", "modelMatrix", "projectionMatrix", "tex0", true);

    }
}
