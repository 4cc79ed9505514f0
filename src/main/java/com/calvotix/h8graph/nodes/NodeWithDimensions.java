package com.calvotix.h8graph.nodes;

/**
 * Size and anchor offsets for nodes that are placed by their extent.
 */
public interface NodeWithDimensions {

    /**
     * Bounds of the node
     */
    float getNodeWidth();

    /**
     * Top to Bottom of the node
     */
    float getNodeHeight();

    /**
     * Used to move the position to the center of the object
     */
    float getAnchorOffsetX();

    /**
     * Used to move the position to the center of the object
     */
    float getAnchorOffsetY();

}
