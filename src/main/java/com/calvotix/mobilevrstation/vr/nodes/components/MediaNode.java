/*
 * Holds one media item for one eye and draws it only when a program and a matching, ready item are
 * both present. The valid pairs are a VideoProgram with a video-based item, or an ImageProgram
 * with an ImageMediaItem. Before the base draw, it hands the program the item and this eye's
 * DimensionInfo. For images it also chooses the texture. The node starts with no mesh and no
 * program, so it draws nothing until a program is set, and reset removes the program again.
 */
package com.calvotix.mobilevrstation.vr.nodes.components;

import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.vr.media.ImageMediaItem;
import com.calvotix.mobilevrstation.vr.media.MediaItemInterface;
import com.calvotix.mobilevrstation.vr.media.VideoBasedMediaInterface;
import com.calvotix.mobilevrstation.vr.programs.ImageProgram;
import com.calvotix.mobilevrstation.vr.programs.VideoProgram;
import com.calvotix.mobilevrstation.vr.shared.DimensionInfo;

public class MediaNode extends RenderNode {

    private boolean left;
    private final DimensionInfo dimensionInfo;

    private MediaItemInterface item;

    /**
     * The left flag chooses the render context and seeds the DimensionInfo. Mesh and program start
     * as null.
     */
    public MediaNode(int identity, boolean left) {
        super(identity, null, null);
        this.left = left;
        this.setContext(this.left ? CONTEXT_LEFT : CONTEXT_RIGHT);
        dimensionInfo = new DimensionInfo(left);
        item = null;
    }

    public MediaItemInterface getItem() {
        return item;
    }

    public void setItem(MediaItemInterface item) {
        this.item = item;
    }

    public DimensionInfo getDimensionInfo() {
        return dimensionInfo;
    }

    public boolean isLeft() {
        return left;
    }

    /**
     * Keeps the DimensionInfo side in step with the flag. The render context chosen in the
     * constructor is not changed here.
     */
    public void setLeft(boolean left) {
        dimensionInfo.setLeft(left);
        this.left = left;
    }

    public void reset() {
        this.setProgram(null);
    }

    @Override
    protected void renderSelf(float[] viewMatrix, float[] absoluteMatrix, float[] projectionMatrix, RenderState renderState) {
        // With no program set, as after reset, nothing is drawn.
        if (this.getProgram() == null) {
            return;
        }

        if (item == null) {
            return;
        }

        // Any other pairing, such as a video program with an image item, falls to the final else
        // and draws nothing.
        if (this.getProgram() instanceof VideoProgram && item instanceof VideoBasedMediaInterface) {
            final VideoProgram videoProgram = (VideoProgram) this.getProgram();
            // An item that is not ready returns before the program is enabled or given the item.
            if (!item.ready()) {
                return;
            }
            videoProgram.setMediaItem((VideoBasedMediaInterface) item);
            videoProgram.setEnabled(true);
            videoProgram.setInfo(dimensionInfo);
        } else if (this.getProgram() instanceof ImageProgram && item instanceof ImageMediaItem) {
            final ImageProgram imageProgram = (ImageProgram) this.getProgram();
            if (!item.ready()) {
                return;
            }
            imageProgram.setMediaItem((ImageMediaItem) item);
            imageProgram.setEnabled(true);
            imageProgram.setInfo(dimensionInfo);
            // SINGLE uses texture zero for both eyes. DOUBLE gives the left node texture zero and
            // the right node texture one. A type with no case here leaves the program's texture as
            // it was.
            switch (item.getTextureType()) {
                case SINGLE:
                    imageProgram.setImageTexture(item.getTextureZero());
                    break;
                case DOUBLE:
                    if (left) {
                        imageProgram.setImageTexture(item.getTextureZero());
                    } else {
                        imageProgram.setImageTexture(item.getTextureOne());
                    }
                    break;
            }

        } else {
            return;
        }


        super.renderSelf(viewMatrix, absoluteMatrix, projectionMatrix, renderState);
    }
}
