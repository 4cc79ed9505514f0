/*
 * Draws one icon cell from an 8-column atlas texture. Setting an icon turns its index into the UV
 * offset of its cell. Each render then pushes that offset, the hover highlight and rate, and the
 * global alpha into the BlockIconProgram before the base RenderNode draws. The node is
 * ray-pickable and interactive, reports a fixed 0.5 by 0.5 size with zero anchor offsets, and
 * holds a press listener and a string getter that other code reads through the accessors.
 */
package com.calvotix.mobilevrstation.vr.nodes.components;

import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.h8graph.nodes.NodeWithDimensions;
import com.calvotix.h8graph.nodes.NodeWithImageZero;
import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.nodes.events.NodeInteractionListener;
import com.calvotix.h8graph.nodes.events.NodeStringListener;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.vr.programs.BlockIconProgram;
import com.calvotix.mobilevrstation.vr.scenes.SceneFrameResponse;

public class BlockIconNode extends RenderNode implements NodeWithImageZero, NodeWithDimensions {

    public static final String TEXTURE_KEY = "atlas";

    int iconIndex;
    private float uvX;
    private float uvY;
    int imageIdentity;

    BlockIconProgram blockProgram;

    private NodeInteractionListener<SceneFrameResponse> pressListener;
    NodeStringListener<BlockIconNode> stringGetter;

    /**
     * The program goes to the base class and is also kept with its BlockIconProgram type, so
     * renderSelf can call the icon setters on it. imageIdentity is what getImageZeroIndex reports.
     */
    public BlockIconNode(int identity, GeometryInstance mesh, BlockIconProgram program, int imageIdentity, Icons icon) {
        super(identity, mesh, program);
        this.imageIdentity = imageIdentity;
        this.blockProgram = program;
        setIcon(icon);
        this.pressListener = null;
        this.stringGetter = null;

        setRayPickable(true);
        setInteractionEnabled(true);
    }

    @Override
    protected void renderSelf(float[] viewMatrix, float[] absoluteMatrix, float[] projectionMatrix, RenderState renderState) {
        // The cell offset and hover state are written on every render, right before the base draw,
        // so each icon draws with its own values.
        blockProgram.setIconUvX(this.uvX);
        blockProgram.setIconUvY(this.uvY);

        // Only the node whose identity equals the render state's hovered identity is drawn
        // selected with the hover rate. Every other node turns selection off and leaves the rate
        // at whatever was set last.
        if (this.getIdentity() == renderState.getOverIdentity()) {
            blockProgram.setIconSelected(true);
            blockProgram.setIconRate(renderState.getOverRate());
        } else {
            blockProgram.setIconSelected(false);
        }
        blockProgram.setIconAlpha(renderState.getGlobalAlpha());

        super.renderSelf(viewMatrix, absoluteMatrix, projectionMatrix, renderState);
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public void setIconIndex(int iconIndex) {
        this.iconIndex = iconIndex;
        // Column is index mod 8 and row is index div 8, each taken as a fraction of the texture.
        // For example, index 13 gives uvX 5/8 = 0.625 and uvY 1/8 = 0.125. Indices 0 to 63 stay
        // inside the atlas.
        this.uvX = (float) (iconIndex % 8) / 8;
        this.uvY = (float) (iconIndex / 8) / 8;
    }

    public void setIcon(Icons icon) {
        this.setIconIndex(icon.getIndex());
    }

    public NodeInteractionListener<SceneFrameResponse> getPressListener() {
        return pressListener;
    }

    public void setPressListener(NodeInteractionListener<SceneFrameResponse> pressListener) {
        this.pressListener = pressListener;
    }

    public NodeStringListener<BlockIconNode> getStringGetter() {
        return stringGetter;
    }

    public void setStringGetter(NodeStringListener<BlockIconNode> stringGetter) {
        this.stringGetter = stringGetter;
    }

    @Override
    public int getImageZeroIndex() {
        return imageIdentity;
    }

    /**
     * renderSelf uses blockProgram, so the node must not be rendered after this clears it.
     */
    @Override
    public void selfShutdown() {
        super.selfShutdown();
        blockProgram = null;
        pressListener = null;
        stringGetter = null;
    }

    @Override
    public float getAnchorOffsetX() {
        return 0;
    }

    @Override
    public float getAnchorOffsetY() {
        return 0;
    }

    /**
     * Each constant names an atlas cell through getIndex, not its ordinal. The indices have gaps
     * (31, 43 to 46, 56 and 57 have no constant), so ordinal and index differ from THUMBS_UP on.
     */
    public enum Icons {
        SWITCH(0),
        MOVE(1),
        EYE(2),
        PAUSE(3),
        PLAY(4),
        STOP(5),
        GRID(6),

        HOME(7),
        CONFIG(8),

        CLOUD(9),
        PRESETS(10),
        PLAYBACKS(11),
        CONTROL_UP(12),
        CONTROL_RIGHT(13),
        CONTROL_DOWN(14),

        CONTROL_LEFT(15),
        CONTROL_A(16),
        CONTROL_B(17),
        CONTROL_X(18),
        CONTRO_Y(19),
        CONTROL_L1(20),

        CONTROL_R1(21),
        ANGLE(22),
        FF(23),
        RW(24),
        SOUND_LOW(25),
        SOUND_HIGH(26),

        SOUND_OFF(27),
        X(28),
        SHUFFLE(29),
        QUESTION(30),

        THUMBS_UP(32),
        THUMBS_DOWN(33),

        SLOW(34),
        FAVORITE_PLAYBACK(35),
        FAST(36),

        TIMER(37),
        TILT_LEFT(38),
        TILT_RIGHT(39),
        CIRCLE_STOP(40),
        CIRCLE_EXIT(41),
        CIRCLE_EYE(42),

        STORE(47),
        CLEAR_SWITCH(48),

        CLEAR_MOVE(49),

        CLEAR_EYE(50),

        CLEAR_DOT(51), CLEAR_CONTROLLER(52),
        CLEAR_TARGET(53), CLEAR_LOGO(54),
        CLEAR_MICRO_LOGO(55),

        CURSOR_5(58), CURSOR_4(59),
        CURSOR_3(60), CURSOR_2(61),
        CURSOR_1(62), CURSOR_0(63),;

        private final int index;

        Icons(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * A constant size for layout code that reads NodeWithDimensions. It does not depend on the
     * mesh.
     */
    @Override
    public float getNodeHeight() {
        return 0.5f;
    }

    @Override
    public float getNodeWidth() {
        return 0.5f;
    }

    /**
     * Always true, since the image index is fixed at construction.
     */
    @Override
    public boolean hasImageZero() {
        return true;
    }
}
