/*
 * Draws a textured node whose texture comes from a background-loaded item, and draws nothing until
 * that item exists and reports ready. hasImageZero is the readiness check used both by renderSelf
 * and by anything that reads the texture through NodeWithImageZero.
 */
package com.calvotix.mobilevrstation.vr.nodes.components;

import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.h8graph.nodes.NodeWithImageZero;
import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.vr.programs.SimpleProgram;
import com.calvotix.mobilevrstation.vr.shared.BackgroundTextureLoader;

/**
 * Renders textures from the Background Texture Loader
 */
public class SimpleImageNode extends RenderNode implements NodeWithImageZero {

    // Can be null
    private BackgroundTextureLoader.Item item = null;

    public SimpleImageNode(int identity, GeometryInstance geometryInstance, SimpleProgram program) {
        super(identity, geometryInstance, program);
    }

    @Override
    protected void renderSelf(float[] viewMatrix, float[] absoluteMatrix, float[] projectionMatrix, RenderState renderState) {
        // Skips the draw while no item is set or its texture is still loading, so the base class
        // never draws without a texture.
        if (!hasImageZero()) return;
        super.renderSelf(viewMatrix, absoluteMatrix, projectionMatrix, renderState);
    }


    public BackgroundTextureLoader.Item getItem() {
        return item;
    }

    public void setItem(BackgroundTextureLoader.Item item) {
        this.item = item;
    }

    @Override
    public boolean hasImageZero() {
        return item != null && item.isReady();
    }

    /**
     * Returns the item's texture id directly, so it expects an item to be set; hasImageZero
     * reports whether a ready one is present.
     */
    @Override
    public int getImageZeroIndex() {
        return item.getTextureId();
    }
}
