/*
 * Drives a carousel-style picker for a VR select display. On each frame, the scene rebuilds the
 * display only when `buildRequired` is set and the base scene had nothing else to do. A build lays
 * out four rows of controls and a seven-slot preview strip centred on `index` out of `size` items.
 * Taps on quick-indexed nodes are routed three ways: item presses go to `itemPressed`, the down
 * control goes to `upPressed`, and other buttons go to `handleQuickIndexAction`, which moves
 * `index` and schedules the next rebuild. Subclasses supply the data through the `updateData`,
 * `setupPreview` and `getDescriptionFor` hooks, which `buildSelect` calls in that order.
 */
package com.calvotix.mobilevrstation.vr.scenes;

import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.h8graph.nodes.events.NodeWithParent;
import com.calvotix.h8graph.primitives.Point2f;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.vr.controller.VirtualButtons;
import com.calvotix.mobilevrstation.vr.displays.SelectDisplay;
import com.calvotix.mobilevrstation.vr.nodes.components.PreviewImageNode;
import com.calvotix.mobilevrstation.vr.nodes.components.RowNode;
import com.calvotix.mobilevrstation.vr.nodes.components.TextNode;
import com.calvotix.mobilevrstation.vr.shared.TextureCache;

public class SelectScene extends AbstractScene<SelectDisplay> {

    /**
     * Starts true so the first frame that reaches the build check lays out the display.
     */
    private boolean buildRequired = true;

    /**
     * Passed to `displayNode.reset` by the next build and then cleared, so a request affects only
     * one build.
     */
    private boolean invalidateCache;

    private boolean stale;

    /**
     * Node that currently carries the description label; `highlightTarget` uses it to skip repeat
     * calls for the same target.
     */
    private BaseNode highlightedNode;

    /**
     * Single text node shared by `highlightTarget` and `buildSelect`, moved between parents rather
     * than created per item.
     */
    private TextNode highlightTextNode;

    /**
     * Position of the centred item; `shiftLeft`/`shiftRight` keep it in 0..size-1 by wrapping.
     */
    private int index;
    private int size;
    private boolean mediaAvailable = true;

    // Availability
    private boolean gridAvailable;
    private boolean keypadEnabled;
    private boolean activeEnabled;
    private boolean downAvailable;
    private boolean presentationEnabled;
    private boolean gridEnabled;

    public SelectScene(SelectDisplay display, String name) {
        super(display, name);
    }

    @Override
    public SceneFrameResponse frame(float elapsedTime, RenderState renderState) {

        // The base frame result is checked below, so a rebuild is only attempted when the base
        // scene produced nothing.
        SceneFrameResponse response = super.frame(elapsedTime, renderState);

        // The texture cache stays linked for the whole build, because `buildSelect` and
        // `setupPreview` use it.
        displayNode.getTextureCache().link();

        if (response.isNothing() && buildRequired) {
            // Cleared before building, so a rebuild requested during the build stays set for a
            // later frame instead of being lost.
            buildRequired = false;
            buildSelect();
        }

        displayNode.getTextureCache().unlink();

        return response;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isDownAvailable() {
        return downAvailable;
    }

    public void setDownAvailable(boolean downAvailable) {
        this.downAvailable = downAvailable;
    }

    public boolean isGridAvailable() {
        return gridAvailable;
    }

    public void setGridAvailable(boolean gridAvailable) {
        this.gridAvailable = gridAvailable;
    }

    public boolean isGridEnabled() {
        return gridEnabled;
    }

    public void setGridEnabled(boolean gridEnabled) {
        this.gridEnabled = gridEnabled;
    }

    public boolean isPresentationEnabled() {
        return presentationEnabled;
    }

    public void setPresentationEnabled(boolean presentationEnabled) {
        this.presentationEnabled = presentationEnabled;
    }

    public boolean isKeypadEnabled() {
        return keypadEnabled;
    }

    public void setKeypadEnabled(boolean keypadEnabled) {
        this.keypadEnabled = keypadEnabled;
    }

    public boolean isActiveEnabled() {
        return activeEnabled;
    }

    public void setActiveEnabled(boolean activeEnabled) {
        this.activeEnabled = activeEnabled;
    }

    protected boolean isBuildRequired() {
        return buildRequired;
    }

    protected void setBuildRequired(boolean buildRequired) {
        this.buildRequired = buildRequired;
    }

    protected boolean isInvalidateCache() {
        return invalidateCache;
    }

    protected void setInvalidateCache(boolean invalidateCache) {
        this.invalidateCache = invalidateCache;
    }

    protected boolean isStale() {
        return stale;
    }

    protected void setStale(boolean stale) {
        this.stale = stale;
    }

    public void beforeShow() {
        super.beforeShow();
    }

    public void afterShow() {
        super.afterShow();
    }

    public void beforeHide() {
        super.beforeHide();
    }

    public void afterHide() {
        super.afterHide();
    }

    public void beforePop() {
        super.beforePop();
    }

    public void shutdown() {
        super.shutdown();
    }

    /**
     * Hook called once per visible preview slot during `buildSelect`; the base version leaves the
     * node unchanged.
     */
    protected void setupPreview(int index, PreviewImageNode node, TextureCache textureCache) {

    }

    protected SceneFrameResponse itemPressed(BaseNode node, int index) {

        return SceneFrameResponse.NOOP;
    }

    /**
     * Non-item buttons are resolved by their quick index, for example the back button gives a
     * `POP` response.
     */
    protected SceneFrameResponse actionPressed(BaseNode node, int index) {
        return handleQuickIndexAction(node.getQuickIndex());
    }

    /**
     * Wraps to the end: with size 5 and index 0, index becomes 4. Only marks the display for
     * rebuild; the layout changes on the next frame.
     */
    private void shiftLeft() {
        index--;

        if (index < 0) {
            index = size - 1;
        }

        buildRequired = true;
    }

    private void shiftRight() {
        index++;

        if (index >= size) {
            index = 0;
        }

        buildRequired = true;
    }

    /**
     * Arrow and page buttons change `index` and return `ACTIONED`, so the display is redrawn on
     * the next frame; unknown indices fall through to `NOOP`.
     */
    protected SceneFrameResponse handleQuickIndexAction(int index) {

        switch (index) {
            case SelectDisplay.BUTTON_EYE:
                return new SceneFrameResponse("Eye");
            case SelectDisplay.BUTTON_BACK:
                return SceneFrameResponse.POP;
            case SelectDisplay.BUTTON_LEFT:
                // Left
                shiftLeft();
                return SceneFrameResponse.ACTIONED;
            case SelectDisplay.BUTTON_RIGHT:
                // Right
                shiftRight();
                return SceneFrameResponse.ACTIONED;
            case SelectDisplay.BUTTON_L1:
                // L1, jumps a page back
                if (size > 3) {
                    shiftLeft();
                    shiftLeft();
                }

                shiftLeft();
                return SceneFrameResponse.ACTIONED;
            case SelectDisplay.BUTTON_R1:
                // R1, jumps a page forward
                if (size > 3) {
                    shiftRight();
                    shiftRight();
                }

                shiftRight();
                return SceneFrameResponse.ACTIONED;
        }

        return SceneFrameResponse.NOOP;
    }

    protected SceneFrameResponse upPressed(BaseNode node) {
        return SceneFrameResponse.NOOP;
    }

    @Override
    public SceneFrameResponse quickPressed(VirtualButtons vb, BaseNode node, Point2f localHit) {
        // Only taps are handled here; any other virtual button is rejected as the wrong context.
        if (vb != VirtualButtons.TAP) {
            return SceneFrameResponse.WRONG_CONTEXT;
        }

        if (node.isEnableQuickIndex()) {
            // Is this an item.
            if (node.getQuickIndex() >= 0) {
                return itemPressed(node, node.getQuickIndex());
            } else {
                // Up control
                if (node.getQuickIndex() == SelectDisplay.BUTTON_DOWN) {
                    // The control whose quick index is `BUTTON_DOWN` goes to `upPressed`, which
                    // subclasses use for navigation.
                    return upPressed(node);
                }
                return actionPressed(node, node.getQuickIndex());
            }
        }

        // Else we support basic directions
        return super.quickPressed(vb, node, localHit);

    }

    @Override
    public SceneFrameResponse screenTapped(VirtualButtons vb, float eventTime) {
        // The L1 and R1 screen buttons give the same page jumps as tapping the on-screen L1/R1
        // controls.
        switch (vb) {
            case L1:
                return handleQuickIndexAction(SelectDisplay.BUTTON_L1);
            case R1:
                return handleQuickIndexAction(SelectDisplay.BUTTON_R1);
        }

        return super.screenTapped(vb, eventTime);
    }

    @Override
    public void highlightTarget(BaseNode target) {
        if (highlightedNode == target) {
            return;
        }
        // Only item previews get a label; control buttons and hidden slots, which have quick index
        // disabled, just become the highlighted node.
        if (target != null && (target != highlightedNode || highlightedNode == null) && target.isEnableQuickIndex() && target.getQuickIndex() >= 0 && target instanceof NodeWithParent) {

            if (highlightTextNode != null) {
                // Detached from its previous parent before being re-added under the new target's
                // parent, so it belongs to one parent at a time.
                highlightTextNode.getParent().removeChild(highlightTextNode);
            } else {
                // On the first highlight after a build, the text node is fetched from the display.
                highlightTextNode = displayNode.getTextNode();
            }

            String description = getDescriptionFor(target.getQuickIndex());

            highlightTextNode.setHidden(false);
            highlightTextNode.setText(description, false);
            highlightTextNode.setLocation(target.getLocation(), 0.0f, -0.5625f, -0.1f);
            highlightTextNode.setRenderPosition(200);

            NodeWithParent parent = (NodeWithParent) target;

            parent.getParent().addChild(highlightTextNode);
        }
        highlightedNode = target;
    }

    // Implement as required
    protected String getDescriptionFor(int index) {
        return "";
    }

    // Implement as required
    protected boolean isMoveEnabled() {
        return true;
    }

    // Implement as required
    protected boolean isSwitchEnabled() {
        return true;
    }

    /**
     * Default data gives zero items, so every preview slot is hidden and no item is highlighted.
     */
    protected void updateData() {
        size = 0;
        index = 0;
    }

    public boolean isMediaAvailable() {
        return mediaAvailable;
    }

    public void setMediaAvailable(boolean mediaAvailable) {
        this.mediaAvailable = mediaAvailable;
    }

    protected void buildSelect() {

        // Runs first so `size` and `index` are current before the rows, which depend on them, are
        // laid out.
        updateData();

        displayNode.reset(invalidateCache);

        PreviewImageNode active = null;

        // References from the previous layout are dropped, so `highlightTarget` fetches a fresh
        // text node instead of detaching one from an old parent.
        highlightedNode = null;
        highlightTextNode = null;

        invalidateCache = false;

        RowNode row1 = displayNode.getRow(0);
        row1.setInnerPadding(0.1f);
        row1.setHeightPadding(0.05f);
        row1.addToShelf(displayNode.getControlEye());

        RowNode row2 = displayNode.getRow(1);
        row2.setInnerPadding(0.1f);
        row2.setHeightPadding(0.05f);
        if (isGridAvailable()) {
            row2.addToShelf(displayNode.getControlGrid());
        }
        if (isDownAvailable()) {
            row2.addToShelf(displayNode.getControlDown());
        }
        row2.addToShelf(displayNode.getControlBack());

        RowNode row3 = displayNode.getRow(2);
        row3.setInnerPadding(0.1f);
        row3.setHeightPadding(0.05f);
        // The page controls are shown under the same size > 3 threshold used by the L1/R1
        // handling.
        if (size > 3) {
            row3.addToShelf(displayNode.getControlL1());
        }
        row3.addToShelf(displayNode.getControlLeft());
        row3.addToShelf(displayNode.getControlRight());
        if (size > 3) {
            row3.addToShelf(displayNode.getControlR1());
        }

        RowNode row4 = displayNode.getRow(3);
        row4.setInnerPadding(0.1f);
        row4.setHeightPadding(0.3f);

        int offsetIndex;
        // Wrapping only happens with at least seven items, so the seven slots never show the same
        // item twice. A single add or subtract of `size` is enough, because offsets stay within ±3
        // and `index` is within range.
        boolean looping = size >= 7;

        // Seven slots at offsets -3..3 around `index`. For example, with size 10 and index 1, the
        // slots show items 8, 9, 0, 1, 2, 3, 4.
        for (int offsetArg = -3; offsetArg < 4; offsetArg++) {

            offsetIndex = index + offsetArg;

            if (looping && offsetIndex < 0) {
                offsetIndex = size + offsetIndex;
            } else if (looping && offsetIndex >= size) {
                offsetIndex = offsetIndex - size;
            }

            PreviewImageNode node = displayNode.getPreviewNode();

            // Without wrapping, out-of-range slots stay in the row but are hidden and untappable,
            // which keeps the centre slot in place. For example, with size 5 and index 0, the
            // first three slots are empty.
            if (offsetIndex >= 0 && offsetIndex < size) {
                node.setVisible(true);
                node.setHidden(false);
                node.setQuickIndex(offsetIndex);
                node.setEnableQuickIndex(true);

                setupPreview(offsetIndex, node, displayNode.getTextureCache());

                // Offset 0 is the centred item; it is labelled and becomes the highlighted node
                // after layout.
                if (offsetArg == 0) {
                    active = node;
                }
            } else {
                node.setEnableQuickIndex(false);
                node.setVisible(false);
                node.setHidden(true);
            }
            row4.addToShelf(node);

        }

        // Called after all four rows are filled, before the active node's location is read for the
        // label.
        displayNode.stand(4);

        if (active != null) {

            String description = getDescriptionFor(active.getQuickIndex());

            highlightTextNode = displayNode.getTextNode();
            highlightedNode = active;

            if (highlightTextNode != null) {
                active.getParent().addChild(highlightTextNode);
                highlightTextNode.setHidden(false);
                highlightTextNode.setText(description, false);
                // The label is placed below the active preview at three quarters of its height.
                highlightTextNode.setLocation(active.getLocation(), 0.0f, -active.getNodeHeight() * 0.75f, -0.1f);
                highlightTextNode.setRenderPosition(200);
            }
        }

    }
}
