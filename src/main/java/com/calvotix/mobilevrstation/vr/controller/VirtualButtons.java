/*
 * Lists the controller's buttons, with NONE standing for no button; only TAP is built with the
 * click flag, which isClick returns.
 */
package com.calvotix.mobilevrstation.vr.controller;

public enum VirtualButtons {
    NONE,
    TAP(true),
    DPAD_UP,
    DPAD_RIGHT,
    DPAD_DOWN,
    DPAD_LEFT,
    L1,
    R1,
    A,
    B,
    X,
    Y;

    private final boolean click;

    VirtualButtons() {
        this.click = false;
    }

    VirtualButtons(boolean click) {
        this.click = click;
    }

    public boolean isClick() {
        return click;
    }
}
