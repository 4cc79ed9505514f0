/*
 * Draws a background that samples two textures at once and passes a rate and a darken factor to
 * its shader, which is read from raw resources. Callers set the two texture names, the rate and
 * the darken value through the setters. link() caches the uniform locations once the base class
 * has linked. beforeRender() binds both textures and sends the stored values on each draw, so a
 * setter change shows on the next frame.
 */
package com.calvotix.mobilevrstation.vr.programs;

import android.opengl.GLES20;

import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.programs.AbstractProgram;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.h8graph.utils.GLUtil;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.vr.shared.ResourceWrapper;

public class BackgroundProgram extends AbstractProgram {

    public static final String KEY = "BackgroundProgram";

    /**
     * GL texture names bound to units 0 and 1 in beforeRender; both stay 0 until a setter is
     * called.
     */
    private int backgroundImage0;
    private int backgroundImage1;
    /**
     * Sent to the shader uniform named "percent".
     */
    private float backgroundRate;

    private int indexTex0;
    private int indexTex1;
    private int indexRate;
    private int indexDarken;

    private float darken;

    public BackgroundProgram() {
        super(ResourceWrapper.readRawTextFile(R.raw.backgroundmaterialvert),
                ResourceWrapper.readRawTextFile(R.raw.backgroundmaterialfrag),
                "position", "textureCoordinate", "viewMatrix", "modelMatrix", "projectionMatrix", null, false);
    }

    /**
     * super.link() runs first because uniform locations can only be read from the linked
     * shaderProgram; a name the shader does not use gives -1, and GL ignores glUniform calls made
     * with -1.
     */
    protected void link() {
        super.link();
        indexTex0 = GLES20.glGetUniformLocation(shaderProgram, "tex0");
        indexTex1 = GLES20.glGetUniformLocation(shaderProgram, "tex1");
        indexRate = GLES20.glGetUniformLocation(shaderProgram, "percent");
        indexDarken = GLES20.glGetUniformLocation(shaderProgram, "darken");
    }

    @Override
    public void beforeRender(RenderState renderState, RenderNode node) {
        super.beforeRender(renderState, node);
        // Passes -1 rather than a texture, the same value ImageProgram.setupImage passes when it
        // has no ready image; the base class gets no texture uniform name, and the two textures
        // are bound by hand below.
        renderState.alterImageState(-1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLUtil.checkGlError(KEY, "ACTIVE GL_TEXTURE0");

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, backgroundImage0);
        GLUtil.checkGlError(KEY, "BIND GL_TEXTURE_2D");
        GLES20.glUniform1i(indexTex0, 0);

        // The second texture goes to unit 1 so tex0 and tex1 sample different images; unit 1 is
        // still active when this method returns.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLUtil.checkGlError(KEY, "ACTIVE GL_TEXTURE0");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, backgroundImage1);
        GLUtil.checkGlError(KEY, "BIND GL_TEXTURE_2D");
        GLES20.glUniform1i(indexTex1, 1);

        GLES20.glUniform1f(indexRate, backgroundRate);

        // The darken value fills the RGB channels and alpha is fixed at 1, so darken 0.5 is sent
        // as (0.5, 0.5, 0.5, 1).
        GLES20.glUniform4f(indexDarken, darken, darken, darken, 1f);
    }

    public float getDarken() {
        return darken;
    }

    public void setDarken(float darken) {
        this.darken = darken;
    }

    public int getBackgroundImage0() {
        return backgroundImage0;
    }

    public void setBackgroundImage0(int backgroundImage0) {
        this.backgroundImage0 = backgroundImage0;
    }

    public int getBackgroundImage1() {
        return backgroundImage1;
    }

    public void setBackgroundImage1(int backgroundImage1) {
        this.backgroundImage1 = backgroundImage1;
    }

    public float getBackgroundRate() {
        return backgroundRate;
    }

    public void setBackgroundRate(float backgroundRate) {
        this.backgroundRate = backgroundRate;
    }
}
