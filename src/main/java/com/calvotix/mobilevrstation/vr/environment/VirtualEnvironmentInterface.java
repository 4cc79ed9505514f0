/*
 * Contract for a per-frame VR environment: logic runs once per frame and returns whether the view
 * should recenter, render draws one eye, and the caller can poll head-movement flags, the device
 * profile and a one-shot shutdown flag.
 */
package com.calvotix.mobilevrstation.vr.environment;

import com.calvotix.h8graph.shared.ShutdownInterface;

public interface VirtualEnvironmentInterface extends ShutdownInterface {

    EnvironmentProfile getEnvironmentProfile();

    boolean isIgnoreHeadMovement();

    boolean isLockHeadMovement();

    boolean isShutdown();

    enum Response {
        /**
         * No Operation Necessary
         */
        NOOP,
        /**
         * Center the screen
         */
        CENTER
    }

    Response logic(float[] currentHeading, float[] forward, float[] headView, float[] xyz, float frameTimeDelta);

    void render(float[] eyeView, float[] projectionMatrix, boolean left);

}
