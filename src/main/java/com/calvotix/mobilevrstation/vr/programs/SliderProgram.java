/*
 * Drives a slider shader from stored values: a selected flag and highlight strength, an alpha
 * override, a current/start/end rate triple and a vertical flag. Setters update the fields and
 * link caches the uniform locations. beforeRender sends every value on each draw, so the shader
 * shows what was set last. No texture uniform name is passed to the base class.
 */
package com.calvotix.mobilevrstation.vr.programs;

import android.opengl.GLES20;

import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.programs.AbstractProgram;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.vr.shared.ResourceWrapper;

public class SliderProgram extends AbstractProgram {

    public static final String KEY = "SliderProgram";

    private int indexSelected;
    private int indexSelectedRate;

    private int indexAlphaOverride;
    private int indexRate;
    private int indexVertical;

    boolean sliderSelected; // if the slider is currently selected
    private float sliderSelectedRate; // strength of the selection highlight
    private float sliderAlpha; // determine how much alpha to apply to the slider
    /**
     * Package-private like sliderSelected, so classes in this package can write these without the
     * setters; all start at 0 or false.
     */
    float sliderCurrentRate;
    float sliderStartRate;
    float sliderEndRate;
    boolean sliderVertical;

    public SliderProgram() {
        super(ResourceWrapper.readRawTextFile(R.raw.slidermaterialvert),
                ResourceWrapper.readRawTextFile(R.raw.slidermaterialfrag),
                "position", "textureCoordinate", "viewMatrix", "modelMatrix", "projectionMatrix", null, true);
    }

    /**
     * super.link() must run first because uniform locations come from the linked shaderProgram; a
     * missing name gives -1, and the matching glUniform call then has no effect.
     */
    protected void link() {
        super.link();
        indexSelected = GLES20.glGetUniformLocation(shaderProgram, "selected");
        indexSelectedRate = GLES20.glGetUniformLocation(shaderProgram, "selectedRate");
        indexAlphaOverride = GLES20.glGetUniformLocation(shaderProgram, "alphaOverride");
        indexRate = GLES20.glGetUniformLocation(shaderProgram, "rate");
        indexVertical = GLES20.glGetUniformLocation(shaderProgram, "vertical");
    }

    @Override
    public void beforeRender(RenderState renderState, RenderNode node) {
        super.beforeRender(renderState, node);
        // Booleans are sent as ints, 1 for true and 0 for false.
        GLES20.glUniform1i(indexSelected, sliderSelected ? 1 : 0);
        GLES20.glUniform1f(indexSelectedRate, sliderSelectedRate);
        // The three rates share one vec3 uniform in the order current, start, end; a current value
        // of 0.4 between 0 and 1 is sent as (0.4, 0, 1).
        GLES20.glUniform3f(indexRate, sliderCurrentRate, sliderStartRate, sliderEndRate);
        GLES20.glUniform1f(indexAlphaOverride, sliderAlpha);
        // Uses the same 1/0 encoding as the selected flag.
        GLES20.glUniform1i(indexVertical, sliderVertical ? 1 : 0);
    }

    public boolean isSliderSelected() {
        return sliderSelected;
    }

    public void setSliderSelected(boolean sliderSelected) {
        this.sliderSelected = sliderSelected;
    }

    public float getSliderSelectedRate() {
        return sliderSelectedRate;
    }

    public void setSliderSelectedRate(float sliderSelectedRate) {
        this.sliderSelectedRate = sliderSelectedRate;
    }

    public float getSliderAlpha() {
        return sliderAlpha;
    }

    public void setSliderAlpha(float sliderAlpha) {
        this.sliderAlpha = sliderAlpha;
    }

    public float getSliderCurrentRate() {
        return sliderCurrentRate;
    }

    public void setSliderCurrentRate(float sliderCurrentRate) {
        this.sliderCurrentRate = sliderCurrentRate;
    }

    public float getSliderStartRate() {
        return sliderStartRate;
    }

    public void setSliderStartRate(float sliderStartRate) {
        this.sliderStartRate = sliderStartRate;
    }

    public float getSliderEndRate() {
        return sliderEndRate;
    }

    public void setSliderEndRate(float sliderEndRate) {
        this.sliderEndRate = sliderEndRate;
    }

    public boolean isSliderVertical() {
        return sliderVertical;
    }

    public void setSliderVertical(boolean sliderVertical) {
        this.sliderVertical = sliderVertical;
    }
}
