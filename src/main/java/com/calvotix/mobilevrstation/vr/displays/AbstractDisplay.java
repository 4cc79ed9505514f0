/*
 * Base display node: a BaseNode whose hooks reset, beforeHide and afterShow do nothing and whose
 * oneTime returns false, for subclasses to override.
 */
package com.calvotix.mobilevrstation.vr.displays;

import com.calvotix.h8graph.nodes.BaseNode;

public class AbstractDisplay extends BaseNode {

    public AbstractDisplay(final int id) {
        super(id);
    }

    public void reset() {

    }

    public boolean oneTime() {
        return false;
    }

    public void beforeHide() {

    }

    public void afterShow() {

    }
    
}
