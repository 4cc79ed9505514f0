/*
 * Draws an interactive slider whose geometry comes from DisplayFactory, either rectangular or
 * round. On every draw, the three rates held on the node are pushed into the SliderProgram
 * together with hover state and global alpha from RenderState, and then the base class renders.
 * The node is pickable by ray and by texture so pointer input can reach it.
 */
package com.calvotix.mobilevrstation.vr.nodes.components;

import com.calvotix.h8graph.nodes.NodeWithDimensions;
import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.vr.factories.DisplayFactory;
import com.calvotix.mobilevrstation.vr.programs.SliderProgram;

public class SliderNode extends RenderNode implements NodeWithDimensions {

    /**
     * Used by renderSelf to pass slider values to the program, and cleared on shutdown.
     */
    private SliderProgram sliderProgram;

    private float startRate;
    private float currentRate;
    private float endRate;
    private final boolean vertical;

    /**
     * Dimensions reported through NodeWithDimensions, taken from the constructor arguments.
     */
    float width;
    float height;

    public SliderNode(int identity, SliderProgram sliderProgram, boolean vertical, DisplayFactory displayFactory, float width, float height) {
        super(identity, displayFactory.getSlider(width, height), sliderProgram);
        this.width = width;
        this.height = height;
        this.sliderProgram = sliderProgram;
        this.vertical = vertical;
        // Enables ray picking, texture picking and interaction so pointer input reaches the
        // slider.
        setRayPickable(true);
        setTexturePickable(true);
        setInteractionEnabled(true);
    }

    /**
     * A slider based on the DisplayFactory.getRoundSlider parameters
     */
    public SliderNode(int identity, SliderProgram sliderProgram, boolean vertical, DisplayFactory displayFactory, float anchorX, float anchorY, float anchorRadius, float height) {
        super(identity, displayFactory.getRoundSlider(anchorX, anchorY, anchorRadius, height), sliderProgram);
        // The round geometry is sized by anchor and radius, so width is reported as a fixed 1
        // rather than a measured value.
        width = 1;
        this.height = height;
        this.sliderProgram = sliderProgram;
        this.vertical = vertical;
        setRayPickable(true);
        setTexturePickable(true);
        setInteractionEnabled(true);
    }

    @Override
    protected void renderSelf(float[] viewMatrix, float[] absoluteMatrix, float[] projectionMatrix, RenderState renderState) {
        sliderProgram.setSliderVertical(vertical);
        sliderProgram.setSliderCurrentRate(currentRate);
        sliderProgram.setSliderEndRate(endRate);
        sliderProgram.setSliderStartRate(startRate);
        // Highlighted only when the render state's hovered identity equals this node's identity;
        // the hover rate is passed either way.
        sliderProgram.setSliderSelected(getIdentity() == renderState.getOverIdentity());
        sliderProgram.setSliderSelectedRate(renderState.getOverRate());
        sliderProgram.setSliderAlpha(renderState.getGlobalAlpha());
        // All program values are set before the base draw, so this draw uses this node's rates
        // rather than whatever an earlier draw left in the program.
        super.renderSelf(viewMatrix, absoluteMatrix, projectionMatrix, renderState);
    }

    public float getStartRate() {
        return startRate;
    }

    public void setStartRate(float startRate) {
        this.startRate = startRate;
    }

    public float getCurrentRate() {
        return currentRate;
    }

    public void setCurrentRate(float currentRate) {
        this.currentRate = currentRate;
    }

    public float getEndRate() {
        return endRate;
    }

    public void setEndRate(float endRate) {
        this.endRate = endRate;
    }

    @Override
    public float getNodeHeight() {
        return height;
    }

    @Override
    public float getNodeWidth() {
        return width;
    }

    @Override
    public float getAnchorOffsetX() {
        return 0;
    }

    @Override
    public float getAnchorOffsetY() {
        return 0;
    }

    @Override
    public void selfShutdown() {
        super.selfShutdown();
        // Drops the program reference after the base shutdown; renderSelf needs it, so the node
        // must not render afterwards.
        sliderProgram = null;
    }

}
