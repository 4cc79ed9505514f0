/*
 * Callback that takes a node and a 2D point and returns a caller-chosen result of type T.
 */
package com.calvotix.h8graph.nodes.events;

import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.h8graph.primitives.Point2f;

public interface NodeInteractionListener<T> {
    T execute(BaseNode node, Point2f point2f);
}
