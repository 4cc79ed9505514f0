/*
 * Drives the video shader: after linking it caches five uniform locations, and on each render it
 * turns the DimensionInfo given to setInfo into flip flags, crop ratios, output offsets, an
 * enabled flag and a colour filter. setupImage binds the video texture only when a media item is
 * set and ready, and otherwise passes -1 to the render state. info must be set before
 * beforeRender, and videoTexture and mediaItem before setupImage, for a frame to show video.
 */
package com.calvotix.mobilevrstation.vr.programs;

import android.opengl.GLES20;

import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.programs.AbstractProgram;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.h8graph.utils.GLUtil;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.vr.media.VideoBasedMediaInterface;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionColorFilters;
import com.calvotix.mobilevrstation.vr.shared.DimensionInfo;
import com.calvotix.mobilevrstation.vr.shared.ResourceWrapper;

public class VideoProgram extends AbstractProgram {

    public static final String KEY = "VideoProgram";
    private static final String TAG = "VideoProgram";
    /**
     * Sent as 1 or 0 in beforeRender; false until setEnabled is called.
     */
    private boolean enabled;

    private int indexColorFilter;
    private int indexFlips;
    private int indexOffsets;
    private int indexOutOffset;
    private int indexEnabled;

    private VideoBasedMediaInterface mediaItem = null;
    private DimensionInfo info = null;
    /**
     * GL texture name handed to RenderState in setupImage; 0 until setVideoTexture is called.
     */
    private int videoTexture = 0;

    public VideoProgram() {
        super(
                ResourceWrapper.readRawTextFile(R.raw.videomaterialvert),
                ResourceWrapper.readRawTextFile(R.raw.videomaterialfrag),
                "position",
                "textureCoordinate",
                "viewMatrix",
                "modelMatrix",
                "projectionMatrix",
                "texture",
                true);
    }

    @Override
    protected void link() {
        super.link();
        indexFlips = GLES20.glGetUniformLocation(shaderProgram, "flips");
        indexOffsets = GLES20.glGetUniformLocation(shaderProgram, "offsets");
        indexEnabled = GLES20.glGetUniformLocation(shaderProgram, "enabled");
        indexOutOffset = GLES20.glGetUniformLocation(shaderProgram, "outOffsets");
        indexColorFilter = GLES20.glGetUniformLocation(shaderProgram, "colorFilter");
    }

    public int getVideoTexture() {
        return videoTexture;
    }

    public void setVideoTexture(int videoTexture) {
        this.videoTexture = videoTexture;
    }

    public DimensionInfo getInfo() {
        return info;
    }

    public void setInfo(DimensionInfo info) {
        this.info = info;
    }

    @Override
    public void beforeRender(RenderState state, RenderNode node) {
        super.beforeRender(state, node);

        // Packs four booleans into an ivec4 as 1 or 0, in this order: x flip, y flip, axis swap,
        // stretch.
        GLES20.glUniform4i(indexFlips,
                info.isFlipX() ? 1 : 0,
                info.isFlipY() ? 1 : 0,
                info.isSwapXY() ? 1 : 0,
                info.isStretch() ? 1 : 0);

        // With axes swapped the X and Y ratios trade places, so an X ratio of 0.5 and a Y ratio of
        // 1.0 reach the shader as (1.0, 0.5, ...).
        if (info.isSwapXY()) {
            GLES20.glUniform4f(indexOffsets, info.getAlteredYRatio(),
                    info.getAlteredXRatio(),
                    info.getAlteredYRatio2(),
                    info.getAlteredXRatio2());
        } else {
            GLES20.glUniform4f(indexOffsets, info.getAlteredXRatio(),
                    info.getAlteredYRatio(),
                    info.getAlteredXRatio2(),
                    info.getAlteredYRatio2());
        }

        GLES20.glUniform1i(indexEnabled, enabled ? 1 : 0);
        // Order is x start, x width, y start, y height, and unlike offsets it is not reordered
        // when swapXY is set.
        GLES20.glUniform4f(indexOutOffset, info.getAlteredOffsetXStart(), info.getAlteredOffsetXWidth(),
                info.getAlteredOffsetYStart(), info.getAlteredOffsetYHeight());

        // OFF sends all zeros; any other filter picks a vector according to which eye this info is
        // for.
        if (info.getColorFilter() == PresetDefinitionColorFilters.OFF) {
            GLES20.glUniform4f(indexColorFilter, 0, 0, 0, 0);
        } else {
            if (info.isLeft()) {
                // Always use CYANNISH
                GLES20.glUniform4f(indexColorFilter, 0, 1, 1, 0);
            } else {
                // Right-eye vectors per filter: REDCYAN (1,0,0,0), REDBLUE (1,1,0,0), REDGREEN
                // (1,0,1,0); a value not matched here sends nothing, so the uniform keeps its
                // previous value.
                switch (info.getColorFilter()) {
                    case OFF:
                        GLES20.glUniform4f(indexColorFilter, 0, 1, 1, 0);
                        break;
                    case REDCYAN:
                        GLES20.glUniform4f(indexColorFilter, 1, 0, 0, 0);
                        break;
                    case REDBLUE:
                        GLES20.glUniform4f(indexColorFilter, 1, 1, 0, 0);
                        break;
                    case REDGREEN:
                        GLES20.glUniform4f(indexColorFilter, 1, 0, 1, 0);
                        break;
                }
            }
        }

    }

    @Override
    public void setupImage(RenderState state, RenderNode node) {
        // Without a media item, or before it reports ready, -1 is passed to the render state in
        // place of the texture.
        if (mediaItem != null) {
            if (mediaItem.ready()) {
                state.alterImageState(videoTexture);
                // Points the sampler uniform at texture unit 0, then logs any GL error under TAG.
                GLES20.glUniform1i(textureZeroUniformIndex, 0);
                GLUtil.checkGlError(TAG, "textureZeroUniformIndex");
            } else {
                state.alterImageState(-1);
            }
        } else {
            state.alterImageState(-1);
        }
    }

    public VideoBasedMediaInterface getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(VideoBasedMediaInterface mediaItem) {
        this.mediaItem = mediaItem;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
