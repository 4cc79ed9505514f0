package com.calvotix.mobilevrstation.vr.scenes;

import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.h8graph.primitives.Point2f;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.vr.controller.VirtualButtons;
import com.calvotix.mobilevrstation.vr.displays.AbstractDisplay;
import com.calvotix.mobilevrstation.vr.nodes.components.BlockIconNode;
import com.calvotix.mobilevrstation.vr.scenes.shared.InteractionButtons;

/**
 * Base for a scene bound to one display node. The lifecycle hooks do nothing by default except
 * show and hide that display.
 */
public abstract class AbstractScene<T extends AbstractDisplay> {
    protected final T displayNode;

    private final String sceneId;

    public AbstractScene(T displayNode, String sceneId) {
        this.displayNode = displayNode;
        this.sceneId = sceneId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void update() {

    }

    public void build() {

    }

    /**
     * Set all the positions/visibility of SharedPortingDisplay
     */
    public void layout() {

    }

    public void shutdown() {

    }

    /**
     * Set displays to be visible + whatever required
     */
    public void afterShow() {
        displayNode.setHidden(false);
        displayNode.setVisible(true);
    }

    public void beforeShow() {

    }

    public void afterHide() {

    }

    /**
     * Hide displays
     */
    public void beforeHide() {
        displayNode.setHidden(true);
        displayNode.setVisible(false);
    }

    /**
     * Hide displays before the scene is popped off the stack
     */
    public void beforePop() {
        // Hides the display the same way beforeHide does.
        displayNode.setHidden(true);
        displayNode.setVisible(false);
    }

    /**
     * Useful on some scenes to quickly get back to some useful state
     *
     * @param buttons The button pressed
     * @param node    The node that is considered pressed
     * @param point   The current location in the node
     * @return The response, RECENTER for the center action, otherwise NO-OP
     */
    public SceneFrameResponse quickPressed(VirtualButtons buttons, final BaseNode node, Point2f point) {
        // Only a node whose quick index is -9999 gives RECENTER; any other index gives NOOP.
        if (node.getQuickIndex() != -9999) {
            return SceneFrameResponse.NOOP;
        }
        return SceneFrameResponse.RECENTER;
    }

    /**
     * Called when a big renderable is pressed if it has the OnPressFunction defined
     *
     * @param buttons The button pressed
     * @param node    The node that is considered pressed
     * @param point   The current location in the node
     * @return The response, default is NO-OP
     */
    public SceneFrameResponse buttonPressed(VirtualButtons buttons, final BaseNode node, Point2f point) {
        // Only TAP is handled; other buttons get WRONG_CONTEXT rather than NOOP.
        if (buttons != VirtualButtons.TAP) {
            return SceneFrameResponse.WRONG_CONTEXT;
        }

        // Nodes other than BlockIconNode, and those with no press listener, fall through to NOOP.
        if (node instanceof BlockIconNode) {
            BlockIconNode blockButton = (BlockIconNode) node;

            if (blockButton.getPressListener() != null) {
                // The listener's result is cast, so it must return a SceneFrameResponse (or null),
                // otherwise a ClassCastException is thrown.
                return (SceneFrameResponse) blockButton.getPressListener().execute(node, point);
            }
        }


        return SceneFrameResponse.NOOP;
    }

    /**
     * Called when the screen is tapped.
     *
     * @param buttons
     * @param deltaTime
     * @return The response, default is NO-OP
     */
    public SceneFrameResponse screenTapped(VirtualButtons buttons, float deltaTime) {
        return SceneFrameResponse.NOOP;
    }

    public SceneFrameResponse frame(float deltaTime, RenderState state) {
        return SceneFrameResponse.NOOP;
    }

    public SceneFrameResponse canHandleButton(final InteractionButtons button, int repeats) {
        return SceneFrameResponse.NOOP;
    }

    /**
     * This scene knows how to bind to this window
     *
     * @return The data to push on the stack
     */
    public String getSceneNameForPushWithButton() {
        // Defaults to null for scenes that bind to no window.
        return null;
    }

    /**
     * Called when the user does a virtual "mouse" over event
     *
     * @param node
     */
    public void highlightTarget(BaseNode node) {

    }

    /**
     * This scene requires comfort, basically locked and loaded
     *
     * @return True by default
     */
    public boolean isComfortRequired() {
        return true;
    }

    /**
     * Can Be brought up in the action menu
     *
     * @return
     */
    public boolean allowActionMenu() {
        return false;
    }
}
