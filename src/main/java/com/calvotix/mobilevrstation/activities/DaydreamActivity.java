/*
 * Connects a native controller library to the player activity and feeds its readings into the
 * parent's rendering hooks. onCreate builds a GvrLayout and then a native controller handle from
 * its GVR context and the user's handedness setting. The lifecycle overrides pass that handle to
 * the native resume, pause and stop calls. Each frame, onNewFrame unpacks a float array from the
 * native side into cached position, forward, orientation, button, battery and swipe fields before
 * calling the superclass. The override methods then answer only from those cached fields.
 */
package com.calvotix.mobilevrstation.activities;

import android.content.Context;
import android.os.Bundle;

import com.google.vr.ndk.base.GvrLayout;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.controller.ControllerManager;
import com.calvotix.mobilevrstation.vr.controller.VirtualController;
import com.calvotix.mobilevrstation.vr.environment.EnvironmentProfile;

public class DaydreamActivity extends PlayerActivity implements
        ControllerManager.EventListener {
    static {
        // Runs once, when the class loads, so every native method declared below is bound before
        // onCreate can call one.
        System.loadLibrary("controller-android-jni");
    }

    private long nativeController;

    private float batteryLevel;
    private boolean buttonClicked;
    private boolean appClicked;
    private boolean swipeLeft;
    private boolean swipeRight;

    private GvrLayout gvrLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize Variables
        buttonClicked = false;
        appClicked = false;
        swipeLeft = false;
        swipeRight = false;

        gvrLayout = new GvrLayout(this);

        // Create the native controller JNI interface.
        recreateController();

    }

    private void recreateController() {
        // Needs gvrLayout to exist already, which is why onCreate builds it first. onNewFrame
        // treats a handle of -1 as having no controller.
        nativeController =
                nativeInit(
                        getClassLoader(),
                        getApplicationContext(),
                        gvrLayout.getGvrApi().getNativeGvrContext(),
                        gvrLayout.getGvrApi().getUserPrefs().getControllerHandedness());
    }

    @Override
    public void onRendererShutdown() {
        super.onRendererShutdown();
    }

    @Override
    public void onApiStatusChanged(int state) {
        // Ignore.
    }

    @Override
    public void onRecentered() {
        // Ignore.
    }

    /**
     * Reused on every frame rather than allocated, and overwritten only when a native update
     * succeeds; orientation holds a 4x4 matrix as 16 floats.
     */
    private final float position[] = new float[3];
    private final float forward[] = new float[3];
    private final float orientation[] = new float[16];

    @Override
    public void onNewFrame(HeadTransform headTransform) {

        if (nativeController != -1) {
            // Update the controller state.
            float[] values = libUpdate(nativeController);

            // The native array layout is: 0-2 position, 3-5 forward, 6-21 orientation, 22 button,
            // 23 app button, 24 battery, 25 swipe axis, so it must hold at least 26 floats.
            position[0] = values[0];
            position[1] = values[1];
            position[2] = values[2];

            forward[0] = values[3];
            forward[1] = values[4];
            forward[2] = values[5];

            for (int i = 0; i < 16; i++) {
                orientation[i] = values[6 + i];
            }


            buttonClicked = values[22] > 0;
            appClicked = values[23] > 0;
            batteryLevel = values[24];

            // There is a dead zone between -0.5 and 0.5: -0.7 sets swipeLeft, 0.7 sets swipeRight,
            // and 0.3 sets neither.
            swipeLeft = values[25] < -0.5;
            swipeRight = values[25] > 0.5;

        }

        // Runs after the fields are refreshed, so anything the superclass does in this call sees
        // this frame's controller values.
        super.onNewFrame(headTransform);
    }

    @Override
    protected void updateControllerState(float frameTime) {
        VirtualController controller = getController();

        // The main button maps to tap, and left and right swipes map to the L1 and R1 buttons.
        // Each one receives frameTime along with its current state.
        controller.getButtonTap().handle(buttonClicked, frameTime);
        controller.getButtonL1().handle(swipeLeft, frameTime);
        controller.getButtonR1().handle(swipeRight, frameTime);
    }

    @Override
    protected EnvironmentProfile buildEnvironmentProfile() {
        EnvironmentProfile environmentProfile = super.buildEnvironmentProfile();
        // Daydream mode, can't click
        environmentProfile.setClickOnPop(false);
        environmentProfile.setDevice(EnvironmentProfile.Device.DAYDREAM);
        return environmentProfile;
    }

    @Override
    protected boolean enableAsyc() {
        return true;
    }

    @Override
    protected boolean isDayDream() {
        return true;
    }

    @Override
    protected boolean isTriggered() {
        return buttonClicked;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handle is the one nativeInit produced in onCreate; pause and stop forward it in the
        // same way.
        libResume(nativeController);
    }

    @Override
    protected void onPause() {
        super.onPause();
        libPause(nativeController);
    }

    @Override
    protected void onStop() {
        super.onStop();
        libStop(nativeController);
    }

    @Override
    protected void updateForwardVector(HeadTransform headTransform, float[] forwardVector) {
        forwardVector[0] = forward[0];
        forwardVector[1] = forward[1];
        forwardVector[2] = forward[2];
    }

    @Override
    protected void updateOrientationMatrix(float[] matrix) {
        // Copies matrix.length entries, so a matrix longer than the 16-entry orientation buffer
        // would throw an ArrayIndexOutOfBoundsException.
        for (int i = 0; i < matrix.length; i++) {
            matrix[i] = orientation[i];
        }
    }

    @Override
    protected void updatePositionVector(float[] positionVector) {
        positionVector[0] = position[0];
        positionVector[1] = position[1];
        positionVector[2] = position[2];
    }

    /**
     * Receives the app class loader, the application context, the native GVR context pointer and
     * the handedness from the user preferences. It returns the handle that every other native call
     * takes.
     */
    private native long nativeInit(
            ClassLoader appClassLoader,
            Context context,
            long gvrContextNativePointer,
            int handedness);

    private void extra() {
    }

    private native float[] libUpdate(long nativeController);

    private native void libResume(long nativeController);

    private native void libPause(long nativeController);

    private native void libStop(long nativeController);

    @SuppressWarnings("unused")
    private native void libStart(long nativeController);


}
