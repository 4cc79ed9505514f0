/*
 * A pickable panel, 3.75 wide and 0.75 high, built on the display factory's recenter geometry. It
 * draws only while it is the hovered node, and passes the hover rate to its RecenterProgram as the
 * value. The constructor also enables quick indexing with index -9999 and turns on pop-on-view.
 */
package com.calvotix.mobilevrstation.vr.nodes.components;

import com.calvotix.h8graph.nodes.NodeWithDimensions;
import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.vr.factories.DisplayFactory;
import com.calvotix.mobilevrstation.vr.programs.RecenterProgram;

public class RecenterNode extends RenderNode implements NodeWithDimensions {


    RecenterProgram recenterProgram;
    float width;
    float height;

    /**
     * Width and height are fixed here and are what layout reads through NodeWithDimensions.
     */
    public RecenterNode(int identity, DisplayFactory displayFactory, RecenterProgram program) {
        super(identity, displayFactory.getRecenterGeometry(), program);
        this.recenterProgram = program;

        this.width = 3.75f;
        this.height = 0.75f;

        setEnableQuickIndex(true);
        setQuickIndex(-9999);
        setRayPickable(true);
        setPopOnView(true);
    }

    @Override
    public float getNodeWidth() {
        return this.width;
    }

    @Override
    public float getNodeHeight() {
        return this.height;
    }

    @Override
    protected void renderSelf(float[] viewMatrix, float[] absoluteMatrix, float[] projectionMatrix, RenderState renderState) {
        // While not hovered the node stays pickable but draws nothing, so it appears only under
        // the pointer.
        if (renderState.getOverIdentity() != this.getIdentity()) return;

        recenterProgram.setValue(renderState.getOverRate());

        super.renderSelf(viewMatrix, absoluteMatrix, projectionMatrix, renderState);
    }

    @Override
    public float getAnchorOffsetX() {
        return 0;
    }

    @Override
    public float getAnchorOffsetY() {
        return 0;
    }
}
