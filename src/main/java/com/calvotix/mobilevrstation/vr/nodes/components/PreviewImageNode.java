/*
 * Shows a thumbnail held in a TextureCache item and draws only once that item's status is READY.
 * On each render it sets hover selection and rate on the PreviewImageProgram. It then lays the
 * item's width and height out through a DimensionInfo and copies the four resulting ratios into
 * the program's offset array before the base class draws. The node is pickable and interactive,
 * reports a fixed 0.75 square size, and stores a parent node given through setParent.
 */
package com.calvotix.mobilevrstation.vr.nodes.components;

import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.h8graph.nodes.NodeWithDimensions;
import com.calvotix.h8graph.nodes.NodeWithImageZero;
import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.nodes.events.NodeWithParent;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.vr.programs.PreviewImageProgram;
import com.calvotix.mobilevrstation.vr.shared.DimensionInfo;
import com.calvotix.mobilevrstation.vr.shared.ImageOrientation;
import com.calvotix.mobilevrstation.vr.shared.TextureCache;

public class PreviewImageNode extends RenderNode implements NodeWithImageZero, NodeWithDimensions, NodeWithParent {

    private TextureCache.Item item = null;
    private final DimensionInfo dimensionInfo;
    PreviewImageProgram previewProgram;
    private BaseNode parentShelf;

    public PreviewImageNode(int identity, GeometryInstance mesh, PreviewImageProgram program) {
        super(identity, mesh, program);
        this.previewProgram = program;

        dimensionInfo = new DimensionInfo(true);
        setRayPickable(true);
        setInteractionEnabled(true);
    }

    @Override
    public BaseNode getParent() {
        return parentShelf;
    }

    /**
     * Stores the node returned by getParent for NodeWithParent.
     */
    @Override
    public void setParent(BaseNode mainListShelf) {
        this.parentShelf = mainListShelf;
    }

    @Override
    protected void renderSelf(float[] viewMatrix, float[] absoluteMatrix, float[] projectionMatrix, RenderState renderState) {

        // hasImageZero tests the same condition, so a node that reports no image is also a node
        // that draws nothing.
        if (item == null || item.getStatus() != TextureCache.Item.Status.READY) {
            return;
        }

        // The rate is set whether or not this node is hovered. Only the selected flag depends on
        // the hover match.
        previewProgram.setSelected(renderState.getOverIdentity() == this.getIdentity());
        previewProgram.setIconRate(renderState.getOverRate());
        previewProgram.setLoaaded(true);

        // Layout is recomputed every frame from the item's current size, always with orientation
        // Up.
        dimensionInfo.layoutFor(item.getWidth(), item.getHeight(), ImageOrientation.Up, false);
        dimensionInfo.updateFor2DWith(false);

        // Fills the array that getOffsets returns, in order: x ratio, y ratio, second x ratio,
        // second y ratio.
        final float[] offsets = previewProgram.getOffsets();
        offsets[0] = dimensionInfo.getAlteredXRatio();
        offsets[1] = dimensionInfo.getAlteredYRatio();
        offsets[2] = dimensionInfo.getAlteredXRatio2();
        offsets[3] = dimensionInfo.getAlteredYRatio2();

        super.renderSelf(viewMatrix, absoluteMatrix, projectionMatrix, renderState);
    }

    public DimensionInfo getDimensionInfo() {
        return dimensionInfo;
    }

    public void setItem(TextureCache.Item item) {
        this.item = item;
    }

    private void reset() {
        this.item = null;
    }

    @Override
    public boolean hasImageZero() {
        return item != null && item.getStatus() == TextureCache.Item.Status.READY;
    }

    /**
     * Reads item without a check, so call it only when hasImageZero is true.
     */
    @Override
    public int getImageZeroIndex() {
        return item.getTextureId();
    }

    /**
     * renderSelf uses previewProgram, so the node must not be rendered after shutdown.
     */
    @Override
    public void selfShutdown() {
        super.selfShutdown();
        previewProgram = null;
        this.item = null;
    }

    @Override
    public float getAnchorOffsetX() {
        return 0;
    }

    @Override
    public float getAnchorOffsetY() {
        return 0;
    }

    @Override
    public float getNodeHeight() {
        return 0.75f;
    }

    @Override
    public float getNodeWidth() {
        return 0.75f;
    }
}
