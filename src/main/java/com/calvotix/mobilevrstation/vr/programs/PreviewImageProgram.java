/*
 * Textured preview shader with a loaded flag, a selected flag, a rate and four offset values. The
 * flags and the rate are set through setters, while the offsets are changed by writing into the
 * array that getOffsets returns. beforeRender sends the current values on each draw.
 */
package com.calvotix.mobilevrstation.vr.programs;

import android.opengl.GLES20;

import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.programs.AbstractProgram;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.vr.shared.ResourceWrapper;

public class PreviewImageProgram extends AbstractProgram {

    public static final String KEY = "PreviewImageProgram";

    private int indexLoaded;
    private int indexSelected;
    private int indexRate;
    private int indexOffsets;

    boolean loaaded;
    boolean selected;
    float iconRate;
    /**
     * Fixed length of 4; beforeRender reads indices 0 to 3.
     */
    float offsets[] = new float[4];

    public PreviewImageProgram() {
        super(ResourceWrapper.readRawTextFile(R.raw.previewimagevert),
                ResourceWrapper.readRawTextFile(R.raw.previewimagefrag),
                "position", "textureCoordinate", "viewMatrix", "modelMatrix", "projectionMatrix", "tex0", true);

    }

    protected void link() {
        super.link();
        indexLoaded = GLES20.glGetUniformLocation(shaderProgram, "loaded");
        indexSelected = GLES20.glGetUniformLocation(shaderProgram, "selected");
        indexRate = GLES20.glGetUniformLocation(shaderProgram, "rate");
        indexOffsets = GLES20.glGetUniformLocation(shaderProgram, "offsets");
    }

    @Override
    public void beforeRender(RenderState renderState, RenderNode node) {
        super.beforeRender(renderState, node);
        // Both flags are sent as ints, 1 for true and 0 for false.
        GLES20.glUniform1i(indexLoaded, loaaded ? 1 : 0);
        GLES20.glUniform1i(indexSelected, selected ? 1 : 0);
        GLES20.glUniform1f(indexRate, iconRate);
        // Sent element by element as one vec4; the array {0, 0, 1, 1} becomes (0, 0, 1, 1).
        GLES20.glUniform4f(indexOffsets, offsets[0], offsets[1], offsets[2], offsets[3]);
    }

    /**
     * Returns the live array, not a copy, so the caller's writes reach the shader on the next
     * beforeRender; there is no setter.
     */
    public float[] getOffsets() {
        return offsets;
    }

    public boolean isLoaaded() {
        return loaaded;
    }

    public void setLoaaded(boolean loaaded) {
        this.loaaded = loaaded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public float getIconRate() {
        return iconRate;
    }

    public void setIconRate(float iconRate) {
        this.iconRate = iconRate;
    }

}
