/*
 * Turns per-frame up/down input into latched presses. handle sends each frame to buttonDown or
 * buttonUp, which move an UP/DOWN/MAYBE state. isPressed consumes a latched press, counts it and
 * restarts the wait before a held button repeats. A release keeps the count through a short MAYBE
 * window, and once that window expires the count resets.
 */
package com.calvotix.mobilevrstation.vr.controller;

public class VirtualButtonState {

    private final VirtualButtons button;
    private final float maxTimeToReset;
    private final float maxTimeToWait;

    private float timeToReset;
    private float timeToWait;
    private boolean pressed;
    private int pressedCount;
    private ButtonState state = ButtonState.UP;


    public VirtualButtonState(final VirtualButtons button, final float waitTime, final float maxTimeToReset) {
        this.button = button;
        this.maxTimeToWait = waitTime;
        this.maxTimeToReset = maxTimeToReset;
        pressed = false;
        pressedCount = 0;
    }

    public VirtualButtons getButton() {
        return button;
    }

    public void handle(boolean _pressed, final float delta) {
        if (_pressed) {
            buttonDown(delta);
        } else {
            buttonUp(delta);
        }
    }

    public void buttonDown(final float delta) {
        if (state == ButtonState.MAYBE) {
            // A re-press inside the reset window waits the difference before it is reported; with
            // 0.25 and 0.1 that is 0.15.
            timeToWait = maxTimeToWait - maxTimeToReset;
        }

        state = ButtonState.DOWN;

        // Only report a press once any remaining wait time has run out
        if (timeToWait > 0) {
            timeToWait -= delta;

            if (timeToWait < 0) {
                pressed = true;
            }
        } else {
            pressed = true;
        }
    }

    public void buttonUp(final float delta) {
        // An unread press is dropped on release, so isPressed must be polled before the next up
        // frame.
        pressed = false;
        if (state == ButtonState.DOWN) {
            timeToWait = -1;
            timeToReset = maxTimeToReset;
            state = ButtonState.MAYBE;
        } else if (state == ButtonState.MAYBE) {
            // Deal with direct double presses
            timeToReset -= delta;
            if (timeToReset <= 0) {
                pressedCount = 0;
                state = ButtonState.UP;
            }
        }
    }

    public void reset() {
        state = ButtonState.UP;
        timeToReset = -1;
        timeToWait = -1;
        pressed = false;
        pressedCount = 0;
    }

    public boolean isPressed() {
        if (pressed) {
            pressedCount += 1;
            pressed = false;
            // A held button reports again only after this much accumulated delta, e.g. 0.25.
            timeToWait = maxTimeToWait;
            return true;
        }
        return false;
    }

    public int getPressedCount() {
        return pressedCount;
    }

    public boolean isDown() {
        // MAYBE counts as down, so isDown stays true through the reset window after a release.
        switch (state) {
            case DOWN:
            case MAYBE:
                return true;
        }

        return false;
    }

    enum ButtonState {
        UP,
        DOWN,
        MAYBE
    }

}
