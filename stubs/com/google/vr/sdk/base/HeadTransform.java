/*
 * Stand-in for the Google VR SDK's HeadTransform (the SDK is not available): the head pose of one
 * frame, as the view matrix from world to head.
 */
package com.google.vr.sdk.base;

public class HeadTransform {

    private final float[] headView = new float[16];

    HeadTransform(float[] headView) {
        System.arraycopy(headView, 0, this.headView, 0, 16);
    }

    public void getHeadView(float[] headView, int offset) {
        System.arraycopy(this.headView, 0, headView, offset, 16);
    }

    /**
     * The direction the head looks in, in world space: the head's -z axis.
     */
    public void getForwardVector(float[] forward, int offset) {
        forward[offset] = -headView[2];
        forward[offset + 1] = -headView[6];
        forward[offset + 2] = -headView[10];
    }

    /**
     * Pitch, yaw and roll in radians (yaw about y, then pitch about x, then roll about z).
     */
    public void getEulerAngles(float[] eulerAngles, int offset) {
        eulerAngles[offset] = (float) Math.asin(Math.max(-1f, Math.min(1f, -headView[6])));
        eulerAngles[offset + 1] = (float) Math.atan2(headView[2], headView[10]);
        eulerAngles[offset + 2] = (float) Math.atan2(headView[4], headView[5]);
    }
}
