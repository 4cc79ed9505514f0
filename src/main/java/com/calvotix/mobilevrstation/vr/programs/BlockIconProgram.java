/*
 * Feeds per-icon state to a textured shader: a selected flag, a rate, an alpha override and a UV
 * point. Callers set the fields through the setters, or directly because they are package-private.
 * beforeRender copies them into the uniforms located in link(). One instance therefore draws with
 * whichever icon values were set last before the draw.
 */
package com.calvotix.mobilevrstation.vr.programs;

import android.opengl.GLES20;

import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.programs.AbstractProgram;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.vr.shared.ResourceWrapper;

public class BlockIconProgram extends AbstractProgram {

    public static final String KEY = "BlockIconProgram";

    private int indexSelected;
    private int indexAlphaOverride;
    private int indexRate;
    private int indexUvPoint;

    /**
     * Package-private, so classes in this package can write these without the setters; all start
     * at 0 or false.
     */
    float iconRate;
    boolean iconSelected;
    float iconAlpha;

    float iconUvX;
    float iconUvY;


    public BlockIconProgram() {
        super(ResourceWrapper.readRawTextFile(R.raw.blockiconmaterialvert),
                ResourceWrapper.readRawTextFile(R.raw.blockiconmaterialfrag),
                "position", "textureCoordinate", "viewMatrix", "modelMatrix", "projectionMatrix", "tex0", true);

    }

    /**
     * Uniform locations are valid only after super.link() has linked shaderProgram.
     */
    protected void link() {
        super.link();
        indexSelected = GLES20.glGetUniformLocation(shaderProgram, "selected");
        indexAlphaOverride = GLES20.glGetUniformLocation(shaderProgram, "alphaOverride");
        indexRate = GLES20.glGetUniformLocation(shaderProgram, "rate");

        indexUvPoint = GLES20.glGetUniformLocation(shaderProgram, "uvPoint");
    }

    @Override
    public void beforeRender(RenderState renderState, RenderNode node) {
        super.beforeRender(renderState, node);
        // The flag is sent as an int, 1 when selected and 0 otherwise.
        GLES20.glUniform1i(indexSelected, iconSelected ? 1 : 0);
        GLES20.glUniform1f(indexRate, iconRate);
        GLES20.glUniform1f(indexAlphaOverride, iconAlpha);

        // Both coordinates go into one vec2, x first; for example, x 0.25 and y 0.5 are sent as
        // (0.25, 0.5).
        GLES20.glUniform2f(indexUvPoint, iconUvX, iconUvY);
    }

    public float getIconUvX() {
        return iconUvX;
    }

    public void setIconUvX(float iconUvX) {
        this.iconUvX = iconUvX;
    }

    public float getIconUvY() {
        return iconUvY;
    }

    public void setIconUvY(float iconUvY) {
        this.iconUvY = iconUvY;
    }

    public boolean isIconSelected() {
        return iconSelected;
    }

    public void setIconSelected(boolean iconSelected) {
        this.iconSelected = iconSelected;
    }

    public float getIconRate() {
        return iconRate;
    }

    public void setIconRate(float iconRate) {
        this.iconRate = iconRate;
    }

    public float getIconAlpha() {
        return iconAlpha;
    }

    public void setIconAlpha(float iconAlpha) {
        this.iconAlpha = iconAlpha;
    }

}
