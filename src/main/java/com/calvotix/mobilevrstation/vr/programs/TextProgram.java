/*
 * Drives the text shader: it loads both shader sources from raw resources, looks up three extra
 * vec2 uniforms once the program is linked, and uploads the stored offsets, shifts and scales
 * before each render. Callers fill the three pairs through set(TextCache.Item) or the single
 * setters, and the values persist across renders until changed.
 */
package com.calvotix.mobilevrstation.vr.programs;

import android.opengl.GLES20;

import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.programs.AbstractProgram;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.vr.shared.ResourceWrapper;
import com.calvotix.mobilevrstation.vr.shared.TextCache;

public class TextProgram extends AbstractProgram {

    private int indexOffsets;
    private int indexShifts;
    private int indexScales;

    float[] offsets = new float[2];

    float[] shifts = new float[2];

    float[] scales = new float[2];

    public final static String KEY = "TextProgram";

    public TextProgram() {
        super(
                ResourceWrapper.readRawTextFile(R.raw.textmaterialvert),
                ResourceWrapper.readRawTextFile(R.raw.textmaterialfrag),
                "position",
                "textureCoordinate",
                "viewMatrix",
                "modelMatrix",
                "projectionMatrix",
                "tex0",
                false);
    }

    @Override
    protected void link() {
        super.link();
        // Locations are fetched only after super.link(), because shaderProgram must be linked
        // first; a name the shader lacks yields -1, which GL uniform calls ignore.
        indexOffsets = GLES20.glGetUniformLocation(shaderProgram, "offsets");
        indexScales = GLES20.glGetUniformLocation(shaderProgram, "scales");
        indexShifts = GLES20.glGetUniformLocation(shaderProgram, "shifts");
    }

    @Override
    public void beforeRender(RenderState state, RenderNode node) {
        super.beforeRender(state, node);

        // Sends whatever the last setters stored; the arrays start at zero, so a program never set
        // sends (0,0) for all three.
        GLES20.glUniform2f(indexScales, scales[0], scales[1]);
        GLES20.glUniform2f(indexShifts, shifts[0], shifts[1]);
        GLES20.glUniform2f(indexOffsets, offsets[0], offsets[1]);
    }

    /**
     * Copies one cached item's layout into the three pairs; it takes effect at the next
     * beforeRender.
     */
    public void set(TextCache.Item item) {
        setOffsets(item.getOffsetLeft(), item.getOffsetBottom());
        setShifts(item.getShiftWidth(), item.getShiftHeight());
        setScales(item.getScaleWidth(), item.getScaleHeight());
    }

    public void setOffsets(float left, float bottom) {
        offsets[0] = left;
        offsets[1] = bottom;
    }

    public void setShifts(float x, float y) {
        shifts[0] = x;
        shifts[1] = y;
    }

    public void setScales(float x, float y) {
        scales[0] = x;
        scales[1] = y;
    }
}
