package com.calvotix.stubs.controller;

// Stand-in for the Daydream controller, a device that can't be had here. A run or test moves it as
// a hand would: points it, clicks it, presses its app button or swipes its touch pad. The native
// stand-in controller-android-jni (stubs/native) reads it once per frame through update(). A click,
// an app button press or a swipe lasts for one read, as a quick press on the device does.

import android.opengl.Matrix;

public final class DaydreamController {

    private static final float[] orientation = new float[16];
    private static boolean click;
    private static boolean appButton;
    private static float swipe;

    static {
        Matrix.setIdentityM(orientation, 0);
    }

    private DaydreamController() {
    }

    /**
     * Points the controller: turned yaw degrees to the left, then tilted pitch degrees up, from
     * straight ahead (-z).
     */
    public static synchronized void point(float yaw, float pitch) {
        float[] turn = new float[16];
        float[] tilt = new float[16];
        Matrix.setRotateM(turn, 0, yaw, 0, 1, 0);
        Matrix.setRotateM(tilt, 0, pitch, 1, 0, 0);
        Matrix.multiplyMM(orientation, 0, turn, 0, tilt, 0);
    }

    public static synchronized void click() {
        click = true;
    }

    public static synchronized void pressAppButton() {
        appButton = true;
    }

    /**
     * A swipe on the touch pad: x from -1 (left) to 1 (right).
     */
    public static synchronized void swipe(float x) {
        swipe = x;
    }

    /**
     * The controller's state in libUpdate's layout: position [0..2] (held at the origin), forward
     * [3..5], orientation [6..21], click [22], app button [23], battery [24], swipe x [25].
     */
    public static synchronized float[] update() {
        float[] values = new float[26];
        values[3] = -orientation[8];
        values[4] = -orientation[9];
        values[5] = -orientation[10];
        System.arraycopy(orientation, 0, values, 6, 16);
        values[22] = click ? 1 : 0;
        values[23] = appButton ? 1 : 0;
        // The battery always reads full here, whatever charge a real controller would report.
        values[24] = 1;
        values[25] = swipe;
        click = false;
        appButton = false;
        swipe = 0;
        return values;
    }
}
