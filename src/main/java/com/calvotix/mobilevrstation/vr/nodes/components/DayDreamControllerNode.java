/*
 * A RenderNode that draws a given mesh with a given program and reports a texture index, fixed at
 * construction, as its image zero.
 */
package com.calvotix.mobilevrstation.vr.nodes.components;

import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.h8graph.nodes.NodeWithImageZero;
import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.programs.AbstractProgram;

public class DayDreamControllerNode extends RenderNode implements NodeWithImageZero {

    public static final String TEXTURE_KEY = "daydream";

    private final int textureIndex;

    public DayDreamControllerNode(int identity, GeometryInstance mesh, AbstractProgram program, int textureIndex) {
        super(identity, mesh, program);
        this.textureIndex = textureIndex;
    }

    @Override
    public int getImageZeroIndex() {
        return textureIndex;
    }

    /**
     * Always true, because textureIndex is final and set in the constructor.
     */
    @Override
    public boolean hasImageZero() {
        return true;
    }
}
