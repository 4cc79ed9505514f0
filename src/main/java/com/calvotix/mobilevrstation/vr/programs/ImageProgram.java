/*
 * Draws an image texture with flip, swap, stretch, crop and colour filter settings taken from a
 * DimensionInfo. setupImage hands the media texture to the render state only when the
 * ImageMediaItem reports ready, and passes -1 otherwise. beforeRender turns the DimensionInfo into
 * the flips, offsets, outOffsets and colorFilter uniforms and adds the enabled flag. setInfo must
 * be called before any draw, because beforeRender reads info without a null check.
 */
package com.calvotix.mobilevrstation.vr.programs;

import android.opengl.GLES20;

import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.programs.AbstractProgram;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.h8graph.utils.GLUtil;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.vr.media.ImageMediaItem;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionColorFilters;
import com.calvotix.mobilevrstation.vr.shared.DimensionInfo;
import com.calvotix.mobilevrstation.vr.shared.ResourceWrapper;

public class ImageProgram extends AbstractProgram {

    public static final String KEY = "ImageProgram";
    private static final String TAG = "ImageProgram";
    private int indexFlips;
    private int indexOffsets;
    private int indexEnabled;
    private int indexOutOffset;

    private int indexColorFilter;

    private boolean enabled;

    /**
     * Null until setMediaItem is called; setupImage treats null the same as an item that is not
     * ready.
     */
    private ImageMediaItem mediaItem = null;
    private DimensionInfo info = null;
    /**
     * GL texture name handed to the render state once the media item is ready.
     */
    private int imageTexture = 0;

    public ImageProgram() {
        super(ResourceWrapper.readRawTextFile(R.raw.imagematerialvert),
                ResourceWrapper.readRawTextFile(R.raw.imagematerialfrag),
                "position", "textureCoordinate", "viewMatrix", "modelMatrix", "projectionMatrix", "texture", true);
    }

    /**
     * Locations are read after super.link() because only a linked shaderProgram has them.
     */
    protected void link() {
        super.link();
        indexFlips = GLES20.glGetUniformLocation(shaderProgram, "flips");
        indexOffsets = GLES20.glGetUniformLocation(shaderProgram, "offsets");
        indexEnabled = GLES20.glGetUniformLocation(shaderProgram, "enabled");
        indexOutOffset = GLES20.glGetUniformLocation(shaderProgram, "outOffsets");

        indexColorFilter = GLES20.glGetUniformLocation(shaderProgram, "colorFilter");
    }

    public int getImageTexture() {
        return imageTexture;
    }

    public void setImageTexture(int imageTexture) {
        this.imageTexture = imageTexture;
    }

    public DimensionInfo getInfo() {
        return info;
    }

    public void setInfo(DimensionInfo info) {
        this.info = info;
    }

    @Override
    public void beforeRender(RenderState renderState, RenderNode node) {
        super.beforeRender(renderState, node);

        // Four booleans are packed as 1 or 0 into one ivec4, in the order flipX, flipY, swapXY,
        // stretch.
        GLES20.glUniform4i(indexFlips, info.isFlipX() ? 1 : 0, info.isFlipY() ? 1 : 0, info.isSwapXY() ? 1 : 0, info.isStretch() ? 1 : 0);

        // With swapXY the X and Y ratios trade places in both pairs; X ratio 0.5 and Y ratio 1 are
        // sent as (1, 0.5, Y2, X2).
        if (info.isSwapXY()) {
            GLES20.glUniform4f(indexOffsets, info.getAlteredYRatio(), info.getAlteredXRatio(), info.getAlteredYRatio2(), info.getAlteredXRatio2());
        } else {
            GLES20.glUniform4f(indexOffsets, info.getAlteredXRatio(), info.getAlteredYRatio(), info.getAlteredXRatio2(), info.getAlteredYRatio2());
        }

        GLES20.glUniform1i(indexEnabled, enabled ? 1 : 0);

        // The order here is xStart, xWidth, yStart, yHeight, which differs from the x/y pairing
        // used for offsets.
        GLES20.glUniform4f(indexOutOffset, info.getAlteredOffsetXStart(), info.getAlteredOffsetXWidth(), info.getAlteredOffsetYStart(), info.getAlteredOffsetYHeight());

        // A zero vector is sent when the filter is OFF, whatever isLeft reports.
        if (info.getColorFilter() == PresetDefinitionColorFilters.OFF) {
            GLES20.glUniform4f(indexColorFilter, 0, 0, 0, 0);
        } else {
            // When isLeft is true, (0, 1, 1, 0) is sent for every filter other than OFF.
            if (info.isLeft()) {
                GLES20.glUniform4f(indexColorFilter, 0, 1, 1, 0);
            } else {
                // Otherwise the vector depends on the filter; REDCYAN, for example, sends (1, 0,
                // 0, 0). A value that matches no case writes nothing, so the uniform keeps its
                // previous contents.
                switch (info.getColorFilter()) {
                    case OFF:
                        GLES20.glUniform4f(indexColorFilter, 0, 1, 1, 0);
                        break;
                    case REDBLUE:
                        GLES20.glUniform4f(indexColorFilter, 1, 1, 0, 0);
                        break;
                    case REDGREEN:
                        GLES20.glUniform4f(indexColorFilter, 1, 0, 1, 0);
                        break;
                    case REDCYAN:
                        GLES20.glUniform4f(indexColorFilter, 1, 0, 0, 0);
                        break;
                }
            }
        }
    }

    /**
     * Chooses which texture the render state binds for this draw. When the item is ready it also
     * points textureZeroUniformIndex at unit 0.
     */
    @Override
    public void setupImage(RenderState renderState, final RenderNode node) {
        if (mediaItem != null) {
            if (mediaItem.ready()) {
                renderState.alterImageState(imageTexture);
                GLES20.glUniform1i(textureZeroUniformIndex, 0);
                GLUtil.checkGlError(TAG, "textureZeroUniformIndex");
            } else {
                renderState.alterImageState(-1);
            }
        } else {
            renderState.alterImageState(-1);
        }
    }

    public ImageMediaItem getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(ImageMediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
