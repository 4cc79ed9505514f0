/*
 * A RenderNode that draws a given mesh with a given program and adds nothing of its own.
 */
package com.calvotix.mobilevrstation.vr.nodes.components;

import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.programs.AbstractProgram;

public class DayDreamControllerLaserNode extends RenderNode {

    public DayDreamControllerLaserNode(int identity, GeometryInstance mesh, AbstractProgram program) {
        super(identity, mesh, program);
    }

}
