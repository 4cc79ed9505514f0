/*
 * Shader pair with one float uniform named "value", read from raw resources, with no texture
 * uniform. setValue stores the number and beforeRender sends it on each draw, starting from 0.
 */
package com.calvotix.mobilevrstation.vr.programs;

import android.opengl.GLES20;

import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.programs.AbstractProgram;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.vr.shared.ResourceWrapper;

public class RecenterProgram extends AbstractProgram {

    public static final String KEY = "RecenterProgram";

    private int indexValue;

    float value = 0.0f;

    public RecenterProgram() {
        super(ResourceWrapper.readRawTextFile(R.raw.recentervert),
                ResourceWrapper.readRawTextFile(R.raw.recenterfrag),
                "position", "textureCoordinate", "viewMatrix", "modelMatrix", "projectionMatrix", null, false);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * The location of "value" is read after super.link(), once shaderProgram is linked.
     */
    protected void link() {
        super.link();
        indexValue = GLES20.glGetUniformLocation(shaderProgram, "value");
    }

    @Override
    public void beforeRender(RenderState renderState, RenderNode node) {
        super.beforeRender(renderState, node);
        // The stored value is sent on every draw, so a change takes effect on the next one.
        GLES20.glUniform1f(indexValue, value);
    }

}
