/*
 * Keeps eleven live button state machines and publishes them as one reusable snapshot. Raw input
 * reaches each machine through its getter and handle. getState then copies every machine into the
 * matching info object of the nested snapshot: tap first, then bumpers, face buttons and
 * directional pad. Copying calls isPressed, which consumes the latched press, so only the first
 * getState after a press reports it, and the same snapshot instance is overwritten on each call.
 */
package com.calvotix.mobilevrstation.vr.controller;

public class VirtualController {


    /**
     * Per-button copy of pressed, down and count; only transfer writes it, so values stay fixed
     * between getState calls.
     */
    public static class VirtualControllerStateInfo {

        private int count;
        private boolean down;
        private boolean pressed;

        private VirtualButtons button;

        public VirtualControllerStateInfo(final VirtualButtons button) {
            this.button = button;
            this.count = 0;
            this.down = false;
            this.pressed = false;
        }

        private void transfer(VirtualButtonState buttonState) {
            // isPressed must run before getPressedCount because it increments the count: on a
            // first press the copied count is 1, not 0, and a second quick press gives 2.
            pressed = buttonState.isPressed();
            down = buttonState.isDown();
            count = buttonState.getPressedCount();
        }

        public VirtualButtons getButton() {
            return button;
        }

        public int getCount() {
            return count;
        }

        public boolean isDown() {
            return down;
        }

        public boolean isPressed() {
            return pressed;
        }

    }

    public static class VirtualControllerState {

        /**
         * Each field is built with its button, so getPressedButton can return the button from the
         * info alone.
         */
        private final VirtualControllerStateInfo buttonTap = new VirtualControllerStateInfo(VirtualButtons.TAP);
        private final VirtualControllerStateInfo buttonL1 = new VirtualControllerStateInfo(VirtualButtons.L1);
        private final VirtualControllerStateInfo buttonR1 = new VirtualControllerStateInfo(VirtualButtons.R1);
        private final VirtualControllerStateInfo buttonA = new VirtualControllerStateInfo(VirtualButtons.A);
        private final VirtualControllerStateInfo buttonB = new VirtualControllerStateInfo(VirtualButtons.B);
        private final VirtualControllerStateInfo buttonX = new VirtualControllerStateInfo(VirtualButtons.X);
        private final VirtualControllerStateInfo buttonY = new VirtualControllerStateInfo(VirtualButtons.Y);
        private final VirtualControllerStateInfo dPadLeft = new VirtualControllerStateInfo(VirtualButtons.DPAD_LEFT);
        private final VirtualControllerStateInfo dPadRight = new VirtualControllerStateInfo(VirtualButtons.DPAD_RIGHT);
        private final VirtualControllerStateInfo dPadUp = new VirtualControllerStateInfo(VirtualButtons.DPAD_UP);
        private final VirtualControllerStateInfo dPadDown = new VirtualControllerStateInfo(VirtualButtons.DPAD_DOWN);

        /**
         * This order sets getPressedButton's priority: if A and L1 are pressed in the same
         * snapshot, A is returned. The array holds the field objects themselves, so each transfer
         * shows up here.
         */
        private final VirtualControllerStateInfo[] infos = new VirtualControllerStateInfo[] {
              buttonTap, buttonA, buttonB, buttonX, buttonY,
              dPadUp, dPadRight, dPadDown, dPadLeft,
              buttonL1, buttonR1
        };

        /**
         * The update methods are private to the snapshot, so only the enclosing controller
         * refreshes it, through getState.
         */
        private void updateTapButtons(final VirtualButtonState buttonTap) {
            this.buttonTap.transfer(buttonTap);
        }

        public boolean isTapButtonDown() {
            return buttonTap.isDown();
        }

        /**
         * Reads the copy made at the last getState; calling it repeatedly consumes nothing.
         */
        public boolean isTapButtonPressed() {
            return buttonTap.isPressed();
        }



        private void updateBumperButtons(final VirtualButtonState buttonL1, final VirtualButtonState buttonR1) {
            this.buttonL1.transfer(buttonL1);
            this.buttonR1.transfer(buttonR1);
        }


        /**
         * Group queries OR their members, so either bumper being down, including its short
         * post-release window, makes this true.
         */
        public boolean isBumperButtonDown() {
            return buttonL1.isDown() || buttonR1.isDown();
        }

        public boolean isBumperButtonPressed() {
            // True if either bumper was pressed at the last getState; this does not say which one,
            // but getPressedButton or the info getters do.
            return buttonL1.isPressed() || buttonR1.isPressed();
        }



        /**
         * Each transfer consumes that button's latched press, so the four face buttons are copied
         * exactly once per getState.
         */
        private void updateFaceButtons(final VirtualButtonState buttonA, final VirtualButtonState buttonB, final VirtualButtonState buttonX, final VirtualButtonState buttonY) {
            this.buttonA.transfer(buttonA);
            this.buttonB.transfer(buttonB);
            this.buttonX.transfer(buttonX);
            this.buttonY.transfer(buttonY);
        }

        public boolean isFaceButtonDown() {
            return buttonA.isDown() || buttonB.isDown() || buttonX.isDown() || buttonY.isDown();
        }

        public boolean isFaceButtonPressed() {
            return buttonA.isPressed() || buttonB.isPressed() || buttonX.isPressed() || buttonY.isPressed();
        }


        /**
         * The directional pad is copied up, right, down, left, the same order it has in infos.
         */
        private void updateDirectionalPad(final VirtualButtonState dPadUp, final VirtualButtonState dPadRight, final VirtualButtonState dPadDown, final VirtualButtonState dPadLeft) {
            this.dPadUp.transfer(dPadUp);
            this.dPadRight.transfer(dPadRight);
            this.dPadDown.transfer(dPadDown);
            this.dPadLeft.transfer(dPadLeft);
        }


        public boolean isDirectionalPadDown() {
            return dPadUp.isDown() || dPadRight.isDown() || dPadDown.isDown() || dPadLeft.isDown();
        }

        public boolean isDirectionalPadPressed() {
            return dPadUp.isPressed() || dPadRight.isPressed() || dPadDown.isPressed() || dPadLeft.isPressed();
        }



        /**
         * Scans infos in order and returns the first pressed button; several presses in one
         * snapshot still yield one button.
         */
        public VirtualButtons getPressedButton() {
            for (VirtualControllerStateInfo info : infos) {
                if (info.isPressed()) {
                    return info.getButton();
                }
            }

            // Nothing was pressed
            return VirtualButtons.NONE;
        }


        /**
         * Returns the snapshot's own info object, which the next getState overwrites.
         */
        public VirtualControllerStateInfo getButtonTap() {
            return buttonTap;
        }

        public VirtualControllerStateInfo getButtonL1() {
            return buttonL1;
        }

        public VirtualControllerStateInfo getButtonR1() {
            return buttonR1;
        }

        public VirtualControllerStateInfo getButtonA() {
            return buttonA;
        }

        public VirtualControllerStateInfo getButtonB() {
            return buttonB;
        }

        public VirtualControllerStateInfo getButtonX() {
            return buttonX;
        }

        public VirtualControllerStateInfo getButtonY() {
            return buttonY;
        }

        public VirtualControllerStateInfo getdPadLeft() {
            return dPadLeft;
        }

        public VirtualControllerStateInfo getdPadRight() {
            return dPadRight;
        }

        public VirtualControllerStateInfo getdPadUp() {
            return dPadUp;
        }

        public VirtualControllerStateInfo getdPadDown() {
            return dPadDown;
        }
    }

    /**
     * Stores the states of the buttons so details about them can be read
     */

    private final VirtualButtonState buttonTap = new VirtualButtonState(VirtualButtons.TAP, 0.25f, 0.1f);
    /**
     * Every button gets a wait of 0.25 and a reset window of 0.1, in the same units as the delta
     * given to handle.
     */
    private final VirtualButtonState buttonL1 = new VirtualButtonState(VirtualButtons.L1, 0.25f, 0.1f);
    private final VirtualButtonState buttonR1 = new VirtualButtonState(VirtualButtons.R1, 0.25f, 0.1f);
    private final VirtualButtonState buttonA = new VirtualButtonState(VirtualButtons.A, 0.25f, 0.1f);
    private final VirtualButtonState buttonB = new VirtualButtonState(VirtualButtons.B, 0.25f, 0.1f);
    private final VirtualButtonState buttonX = new VirtualButtonState(VirtualButtons.X, 0.25f, 0.1f);
    private final VirtualButtonState buttonY = new VirtualButtonState(VirtualButtons.Y, 0.25f, 0.1f);
    private final VirtualButtonState dPadLeft = new VirtualButtonState(VirtualButtons.DPAD_LEFT, 0.25f, 0.1f);
    private final VirtualButtonState dPadRight = new VirtualButtonState(VirtualButtons.DPAD_RIGHT, 0.25f, 0.1f);
    private final VirtualButtonState dPadUp = new VirtualButtonState(VirtualButtons.DPAD_UP, 0.25f, 0.1f);
    private final VirtualButtonState dPadDown = new VirtualButtonState(VirtualButtons.DPAD_DOWN, 0.25f, 0.1f);

    /**
     * The one snapshot that every getState call refills and returns.
     */
    private final VirtualControllerState state = new VirtualControllerState();

    /**
     * Resets only the machines; the snapshot keeps its last values until the next getState.
     */
    public void reset() {
        buttonTap.reset();
        buttonL1.reset();
        buttonR1.reset();
        buttonA.reset();
        buttonB.reset();
        buttonX.reset();
        buttonY.reset();
        dPadLeft.reset();
        dPadRight.reset();
        dPadUp.reset();
        dPadDown.reset();
    }

    /**
     * Calling this twice in one frame reports a latched press only the first time, since the first
     * copy consumed it.
     */
    public VirtualControllerState getState() {
        state.updateTapButtons(buttonTap);
        state.updateBumperButtons(buttonL1, buttonR1);
        state.updateFaceButtons(buttonA, buttonB, buttonX, buttonY);
        state.updateDirectionalPad(dPadUp, dPadRight, dPadDown, dPadLeft);
        return state;
    }

    /**
     * Returns the live machine, not a copy; handle calls on it decide what the next getState
     * reports.
     */
    public VirtualButtonState getButtonTap() {
        return buttonTap;
    }

    public VirtualButtonState getButtonL1() {
        return buttonL1;
    }

    public VirtualButtonState getButtonR1() {
        return buttonR1;
    }

    public VirtualButtonState getButtonA() {
        return buttonA;
    }

    public VirtualButtonState getButtonB() {
        return buttonB;
    }

    public VirtualButtonState getButtonX() {
        return buttonX;
    }

    public VirtualButtonState getButtonY() {
        return buttonY;
    }

    public VirtualButtonState getdPadLeft() {
        return dPadLeft;
    }

    public VirtualButtonState getdPadRight() {
        return dPadRight;
    }

    public VirtualButtonState getdPadUp() {
        return dPadUp;
    }

    public VirtualButtonState getdPadDown() {
        return dPadDown;
    }

}
