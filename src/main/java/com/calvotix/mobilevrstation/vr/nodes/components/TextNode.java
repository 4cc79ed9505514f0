/*
 * Draws a text label whose texture comes from the shared TextCache, requested each time setText is
 * called. Drawing and the image-zero accessors both require the cached item to be ready and not
 * closed. The node also records a parent node through NodeWithParent.
 */
package com.calvotix.mobilevrstation.vr.nodes.components;

import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.h8graph.nodes.NodeWithImageZero;
import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.nodes.events.NodeWithParent;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.vr.programs.TextProgram;
import com.calvotix.mobilevrstation.vr.shared.TextCache;

public class TextNode extends RenderNode implements NodeWithImageZero, NodeWithParent {

    TextProgram textProgram;
    private int hash;
    private String text;
    private boolean large;

    private BaseNode parent;

    private TextCache.Item item;

    public TextNode(int identity, GeometryInstance geometryInstance, TextProgram textProgram)
    {
        super(identity, geometryInstance, textProgram);
        this.textProgram = textProgram;
        this.item = null;
    }

    @Override
    public BaseNode getParent() {
        return parent;
    }

    @Override
    public void setParent(BaseNode parent) {
        this.parent = parent;
    }

    public TextNode setText(String text, boolean large) {
        this.item = null;
        this.text = text;
        this.large = large;
        // Requests a size of 32 for large text or 18 otherwise; the previous item reference is
        // dropped first.
        item = TextCache.SINGLETON.getText(large ? 32 : 18, text);
        return this;
    }

    @Override
    protected void renderSelf(float[] viewMatrix, float[] absoluteMatrix, float[] projectionMatrix, RenderState renderState) {
        if (item != null) {
            TextCache.SINGLETON.isAlive(item);
        }
        // Nothing is drawn until the cache has finished the item, and a closed item is skipped as
        // well.
        if (item == null || !item.isReady()) {
            return;
        }
        if (item.isClosed()) return;
        textProgram.set(item);
        super.renderSelf(viewMatrix, absoluteMatrix, projectionMatrix, renderState);
    }


    /**
     * Drops the text and the item so that later renders draw nothing until setText is called
     * again.
     */
    public void clear() {
        text = null;
        item = null;
    }

    @Override
    public boolean hasImageZero() {
        return item != null && item.isReady() && !item.isClosed();
    }

    @Override
    public int getImageZeroIndex() {
        // Returns 0 instead of a texture id whenever the item is missing, not ready or closed.
        return item != null && item.isReady() && !item.isClosed() ? item.getTextureId() : 0;
    }
}
