/*
 * Caches the eye being drawn, the last program, texture, depth test and blending sent to GL, the
 * hovered node with its dwell progress, and a global alpha. Each alter method calls GL only when
 * the requested value differs from the cached one. reset must therefore run whenever GL state may
 * have been changed elsewhere, or the cache will skip calls that GL still needs. The eye is kept
 * as one of the BaseNode context constants, and isInContext tests it against a node's mask.
 */
package com.calvotix.h8graph.render;

import android.opengl.GLES20;

import com.calvotix.h8graph.nodes.BaseNode;

/**
 * Per frame state shared by logic and rendering: which eye is drawn, the GL state last set (so
 * unchanged state is not sent again), the hovered node with its dwell rate, and the global alpha.
 */
public class RenderState {

    /**
     * Seconds of gazing at one node for the dwell rate to go from 0 to 1.
     */
    private static final float DWELL_SECONDS = 1.5f;

    /**
     * Marks program and texture as not known, so a compare with any id other than MIN_VALUE fails
     * and the next alter call reaches GL.
     */
    private static final int UNKNOWN = Integer.MIN_VALUE;

    private int eyeContext = BaseNode.CONTEXT_LEFT;

    private int program = UNKNOWN;
    private int image = UNKNOWN;
    /**
     * Null means not known, so the first alter call after construction or reset reaches GL
     * whichever value it asks for.
     */
    private Boolean depthTest = null;
    private Boolean transparency = null;

    /**
     * Starts at -1 before any hover is set.
     */
    private int overIdentity = -1;
    /**
     * Dwell progress from 0 to 1, advanced by adjustRate and set back through setOverRate.
     */
    private float overRate = 0f;

    private float globalAlpha = 1f;

    /**
     * Bitwise and of the mask with the current eye's constant, so a mask that shares any bit with
     * that constant matches.
     */
    public boolean isInContext(int contextBits) {
        return (contextBits & eyeContext) != 0;
    }

    public void left() {
        eyeContext = BaseNode.CONTEXT_LEFT;
    }

    public void right() {
        eyeContext = BaseNode.CONTEXT_RIGHT;
    }

    public boolean isLeft() {
        return eyeContext == BaseNode.CONTEXT_LEFT;
    }

    /**
     * Forgets the GL state, so the next alter calls reach GL. Hover and alpha are kept.
     */
    public void reset() {
        program = UNKNOWN;
        image = UNKNOWN;
        depthTest = null;
        transparency = null;
    }

    public void alterProgramState(int program) {
        if (this.program != program) {
            this.program = program;
            GLES20.glUseProgram(program);
        }
    }

    public void alterDepthTest(boolean depthTest) {
        // The null test comes first, so the unboxing compare never runs on null.
        if (this.depthTest == null || this.depthTest != depthTest) {
            this.depthTest = depthTest;
            if (depthTest) {
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            } else {
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            }
        }
    }

    public void alterTransparancyState(boolean transparency) {
        if (this.transparency == null || this.transparency != transparency) {
            this.transparency = transparency;
            if (transparency) {
                GLES20.glEnable(GLES20.GL_BLEND);
                // Standard alpha blending, result = src * a + dst * (1 - a); a source alpha of
                // 0.25 keeps three quarters of what is behind.
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            } else {
                GLES20.glDisable(GLES20.GL_BLEND);
            }
        }
    }

    /**
     * Binds the texture on unit 0. -1 binds nothing and forgets the bound one, since the caller
     * binds textures itself.
     */
    public void alterImageState(int textureId) {
        // The cache is cleared so the next real id always rebinds, since the caller's own bind may
        // have replaced what was cached.
        if (textureId == -1) {
            image = UNKNOWN;
        } else if (image != textureId) {
            image = textureId;
            // Unit 0 is made active before binding, so the bind lands there even if another unit
            // was left active.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
    }

    public int getOverIdentity() {
        return overIdentity;
    }

    public void setOverIdentity(int overIdentity) {
        this.overIdentity = overIdentity;
    }

    public float getOverRate() {
        return overRate;
    }

    public void setOverRate(float overRate) {
        this.overRate = overRate;
    }

    /**
     * Advances the dwell on the hovered node. True only on the frame the dwell completes; the rate
     * then stays full until a new hover sets it back to 0.
     */
    public boolean adjustRate(float deltaSeconds) {
        // Once full, later frames return false, so completion is reported once per hover.
        if (overRate >= 1f) {
            return false;
        }
        // At 60 frames a second a delta of about 0.0167 adds about 0.011, so the rate reaches 1
        // after 1.5 seconds and is clamped there.
        overRate = Math.min(1f, overRate + deltaSeconds / DWELL_SECONDS);
        return overRate >= 1f;
    }

    public float getGlobalAlpha() {
        return globalAlpha;
    }

    public void setGlobalAlpha(float globalAlpha) {
        this.globalAlpha = globalAlpha;
    }
}
