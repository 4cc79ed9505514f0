/*
 * Callback that turns a node of some BaseNode subtype into a String.
 */
package com.calvotix.h8graph.nodes.events;

import com.calvotix.h8graph.nodes.BaseNode;

public interface NodeStringListener<T extends BaseNode> {
    String execute(T node);
}
