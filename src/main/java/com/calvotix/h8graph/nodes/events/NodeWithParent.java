/*
 * Lets a node expose and replace its parent BaseNode through a getter and a setter.
 */
package com.calvotix.h8graph.nodes.events;

import com.calvotix.h8graph.nodes.BaseNode;

public interface NodeWithParent {

    BaseNode getParent();

    void setParent(BaseNode parent);

}
