/*
 * Lays out a row of sized items on a child shelf node, either flat in a plane or on an arc around
 * the viewer. addToShelf only records an item and grows the measured width and height. flat or
 * surround must be called next to size this node's backing mesh, place each item and attach it to
 * the shelf. resetAndReturn detaches all items and zeroes the measured size, so the row can be
 * filled again. When fixedWidth or fixedHeight is on, that value replaces the measured one for the
 * backing mesh.
 */
package com.calvotix.mobilevrstation.vr.nodes.components;

import com.google.common.collect.ImmutableList;
import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.h8graph.nodes.MeshNode;
import com.calvotix.h8graph.nodes.NodeWithDimensions;
import com.calvotix.mobilevrstation.vr.factories.DisplayFactory;
import com.calvotix.mobilevrstation.vr.geometry.GeometryEyeEnum;
import com.calvotix.mobilevrstation.vr.geometry.GeometryManager;
import com.calvotix.mobilevrstation.vr.geometry.GeometryTypeEnum;
import com.calvotix.mobilevrstation.vr.geometry.SurroundDefinition;

import java.util.ArrayList;
import java.util.List;

public class RowNode extends MeshNode {

    /**
     * Degrees of arc each item gets in surround. The field is static and not final, so changing it
     * affects every row.
     */
    public static float ICON_ANGLE = 7.35f;

    private static final String TAG = "RowNode";

    private final VerticalMode verticalMode;

    private float innerPadding;
    private float outerPadding;
    private float heightPadding;

    // For surround only
    private float arc;
    /**
     * Both angles are written by surround and read through the getters. flat leaves them as they
     * were.
     */
    private float startingAngle;
    private float endingAngle;

    private float width;
    private float height;

    /**
     * The items are attached to this child node, not to the row itself.
     */
    private BaseNode shelf;
    private final boolean fixedWidth;
    private final boolean fixedHeight;
    private List<NodeWithDimensions> items;

    private float fixedWidthValue;
    private float fixedHeightValue;

    public RowNode(int identity, float innerPadding, float outerPadding, float heightPadding, VerticalMode verticalMode) {
        this(identity, innerPadding, outerPadding, heightPadding, verticalMode, false, false, 0.0f, false, 0.0f);
    }

    /**
     * With customMesh true the row starts with no mesh, and one must be set before flat, which
     * updates the current mesh in place. When both fixed sizes are on, the square is sized once
     * here: fixed width plus twice outerPadding, by fixed height plus twice heightPadding.
     */
    public RowNode(int identity, float innerPadding, float outerPadding, float heightPadding, VerticalMode verticalMode,
                   boolean customMesh,
                   boolean fixedWidth, float fixedWidthValue,
                   boolean fixedHeight, float fixedHeightValue) {
        super(identity, null);
        this.verticalMode = verticalMode;
        this.innerPadding = innerPadding;
        this.outerPadding = outerPadding;
        this.heightPadding = heightPadding;
        // The shelf is offset 0.1 along z from the backing mesh.
        this.shelf = new BaseNode(1);
        this.shelf.setLocation(0, 0, 0.1f);

        this.items = new ArrayList<>();

        this.fixedWidth = fixedWidth;
        this.fixedWidthValue = fixedWidthValue;
        this.fixedHeight = fixedHeight;
        this.fixedHeightValue = fixedHeightValue;

        this.width = 0;
        this.height = 0;
        setLesserSelection(true);
        setTestChildrenWhenHit(true);

        if (!customMesh) {
            setMesh(DisplayFactory.getDefaultSquareInstance());

            if (fixedWidth && fixedHeight) {
                DisplayFactory.updateSquare(this.getMesh(), this.fixedWidthValue + (this.outerPadding * 2.0f), this.fixedHeightValue + (this.heightPadding * 2.0f), 0, 0, this.fixedHeightValue / 2.0f);
            }
        }
        addChild(shelf);
    }

    /**
     * Copies the shelf's children before clearing, so the caller gets the nodes that were just
     * detached.
     */
    public ImmutableList<BaseNode> resetAndReturn() {
        ImmutableList<BaseNode> temp = ImmutableList.copyOf(shelf.getChildren());
        resetShelf();
        return temp;
    }

    /**
     * Padding and fixed values are kept. Only the items and the measured size are cleared.
     */
    private void resetShelf() {
        this.items.clear();
        this.shelf.removeAllChildren();
        this.width = 0;
        this.height = 0;
    }

    /**
     * Measured width is the sum of item widths plus innerPadding between neighbours. Measured
     * height is the tallest item. For example, three 0.5-wide items with padding 0.1 give 1.7. The
     * item is not attached here. It must also be a BaseNode, because flat and surround cast it.
     */
    public void addToShelf(NodeWithDimensions item) {
        this.items.add(item);
        this.width += item.getNodeWidth();
        // The gap is added from the second item on, so n items get n - 1 gaps.
        if (this.items.size() > 1) {
            this.width += this.innerPadding;
        }
        if (item.getNodeHeight() > this.height) {
            this.height = item.getNodeHeight();
        }
    }

    protected float heightToGen() {
        if (this.fixedHeight) {
            return this.fixedHeightValue;
        } else {
            return this.height;
        }
    }

    protected float widthToGen() {
        if (this.fixedWidth) {
            return this.fixedWidthValue;
        } else {
            return this.width;
        }
    }

    public void flat() {

        float height = heightToGen();

        setRayPickable(false);

        // A zero height returns early with picking left off and nothing placed.
        if (height < 0.001f) {
            return;
        }

        float width = widthToGen();

        // Both the generated and the measured width must be non-zero. A fixed-width row with no
        // items therefore still returns here.
        if (width < 0.001f || this.width < 0.001f) {
            return;
        }

        GeometryInstance geometryInstance = getMesh();

        // Items start at minus half the measured width, so the row is centred on the shelf even
        // when the mesh uses a fixed width. For example, two 0.5 items with padding 0.1 give width
        // 1.1: the first is centred at -0.3, the second at 0.3.
        float runningX = -(this.width / 2.0f);

        // The backing mesh takes the generated width and height, plus twice the outer and height
        // padding.
        DisplayFactory.updateSquare(geometryInstance, width + (outerPadding * 2.0f), height + (heightPadding * 2.0f), 0, 0, height / 2.0f);

        setRayPickable(true);

        float centerY = height / 2.0f;

        int count = 0;
        for (NodeWithDimensions e : items) {
            if (count != 0) {
                runningX += this.innerPadding;
            }
            // The Shelf is centered, use that to ensure no extra offsets

            float xDisplacement = e.getNodeWidth() / 2.0f;

            float x = runningX + xDisplacement;
            float y = 0.0f;

            BaseNode baseNode = (BaseNode) e;
            baseNode.setRenderPosition(count);

            // CENTERED puts every item at half the row height. BOTTOM puts each item at half its
            // own height, so all item bottoms sit at y 0.
            switch (this.verticalMode) {
                case CENTERED:
                    y = centerY;
                    break;
                case BOTTOM:
                    y = e.getNodeHeight() / 2.0f;
                    break;
            }

            baseNode.setLocation(x, y, 0);
            shelf.addChild(baseNode);

            // Two half-widths move past the whole item, so runningX ends at its right edge.
            runningX += xDisplacement;
            runningX += xDisplacement;
            count++;
        }
    }

    /**
     * Places the items on an arc of radius 4, each taking ICON_ANGLE degrees, with the group
     * centred on -270 degrees. For two items the arc is 14.7 and the start is -262.65, and the
     * centres fall at -266.325 and -273.675. Width, innerPadding, outerPadding and heightPadding
     * are not used here.
     */
    public void surround() {

        float height = heightToGen();

        setRayPickable(false);

        if (height < 0.001f) {
            return;
        }

        float radius = 4.0f;

        float iconSegment = ICON_ANGLE / 2.0f;

        arc = items.size() * ICON_ANGLE;

        float runningA = (arc / 2.0f) - 270.0f;

        this.startingAngle = runningA;

        // The shared surround geometry is reset and reconfigured on each call. Its mesh is set for
        // touch and not for rendering. It starts 10 degrees past the starting angle and spans 20
        // degrees more than the items, giving a margin at each end.
        SurroundDefinition surroundDefinition = (SurroundDefinition) GeometryManager.SINGLETON.getGeometry(SurroundDefinition.GEOMETRY_ID);
        surroundDefinition.reset();
        surroundDefinition.setRenderMesh(false);
        surroundDefinition.setTouchMesh(true);
        surroundDefinition.getStartAngle().forceValue(startingAngle + 10.0f);
        surroundDefinition.getArcLength().forceValue(arc + 20.0f);
        surroundDefinition.getHeight().forceValue(height);
        surroundDefinition.getyOffset().forceValue(height / 2.0f);
        surroundDefinition.getDistance().forceValue(radius);

        setMesh(surroundDefinition.generate(GeometryTypeEnum.MONO, GeometryEyeEnum.MONO, 1.0f, 1.0f));
        setRayPickable(true);

        int count = 0;
        for (NodeWithDimensions e : items) {
            float x, y, z;
            float angle = runningA - iconSegment;

            float angleRadians = (float) Math.toRadians(angle);

            BaseNode baseNode = (BaseNode) e;
            baseNode.setRenderPosition(count);

            switch (this.verticalMode) {
                case CENTERED:
                    y = height / 2.0f;
                    break;
                case BOTTOM:
                    y = e.getNodeHeight() / 2.0f;
                    break;
                default:
                    y = height / 2.0f;
            }

            // At -270 degrees, cos is 0 and -sin is -1, so the middle of the arc lies at x 0, z
            // -4. Angles fall as the loop runs, so the first item lands at negative x.
            x = (float) Math.cos(angleRadians) * radius;
            z = -(float) Math.sin(angleRadians) * radius;

            baseNode.setLocation(x, y, z);
            // Turned about y by angle minus 90. That is a full turn for an item at -270, which
            // leaves the middle item unrotated.
            baseNode.rotate(angle - 90, 0, 1, 0);

            shelf.addChild(baseNode);

            count++;
            // Each icon takes a full segment on both sides of its center
            runningA = angle - iconSegment;
        }

        // Ends at startingAngle minus arc, for example -277.35 for two items.
        endingAngle = runningA;
    }

    public float getStartingAngle() {
        return startingAngle;
    }

    public float getEndingAngle() {
        return endingAngle;
    }

    public float getArc() {
        return arc;
    }

    public float getFixedWidthValue() {
        return fixedWidthValue;
    }

    public void setFixedWidthValue(float fixedWidthValue) {
        this.fixedWidthValue = fixedWidthValue;
    }

    public float getFixedHeightValue() {
        return fixedHeightValue;
    }

    public void setFixedHeightValue(float fixedHeightValue) {
        this.fixedHeightValue = fixedHeightValue;
    }

    public float getInnerPadding() {
        return innerPadding;
    }

    public void setInnerPadding(float innerPadding) {
        this.innerPadding = innerPadding;
    }

    public float getOuterPadding() {
        return outerPadding;
    }

    public void setOuterPadding(float outerPadding) {
        this.outerPadding = outerPadding;
    }

    public float getHeightPadding() {
        return heightPadding;
    }

    public void setHeightPadding(float heightPadding) {
        this.heightPadding = heightPadding;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public BaseNode getShelf() {
        return shelf;
    }

    /**
     * The shelf and item list are dropped, so the row cannot be filled or laid out again.
     */
    @Override
    public void selfShutdown() {
        super.selfShutdown();
        shelf = null;
        items.clear();
        items = null;
    }

    public enum VerticalMode {
        CENTERED,
        BOTTOM
    }
}
