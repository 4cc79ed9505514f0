/*
 * A display that adds no children and keeps every base hook unchanged.
 */
package com.calvotix.mobilevrstation.vr.displays;

public class ClearDisplay extends AbstractDisplay {

    public ClearDisplay(final int id) {
        super(id);
    }
}
