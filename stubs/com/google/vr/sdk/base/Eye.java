/*
 * Stand-in for the Google VR SDK's Eye (the SDK is not available): one eye's view matrix and
 * field of view, filled in by the stand-in GvrView for each frame.
 */
package com.google.vr.sdk.base;

public class Eye {

    public static class Type {
        public static final int MONOCULAR = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    private final int type;
    private final float[] eyeView = new float[16];
    private final Viewport viewport = new Viewport();
    /**
     * Fixed at 40 degrees each side here, whereas the SDK takes each eye's field of view from the
     * viewer's lens profile.
     */
    private final FieldOfView fov = new FieldOfView(40f, 40f, 40f, 40f);
    private final float[] perspective = new float[16];
    private boolean projectionChanged = true;

    public Eye(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public float[] getEyeView() {
        return eyeView;
    }

    public Viewport getViewport() {
        return viewport;
    }

    public FieldOfView getFov() {
        return fov;
    }

    public void setProjectionChanged() {
        projectionChanged = true;
    }

    public boolean getProjectionChanged() {
        return projectionChanged;
    }

    public float[] getPerspective(float zNear, float zFar) {
        getFov().toPerspectiveMatrix(zNear, zFar, perspective, 0);
        projectionChanged = false;
        return perspective;
    }
}
