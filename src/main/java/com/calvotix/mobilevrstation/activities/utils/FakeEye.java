/*
 * Wraps an existing Eye and forwards its type, view matrix and viewport to it, but keeps its own
 * field of view widened by a fixed amount. The perspective matrix is built lazily into one reused
 * array and cached until setProjectionChanged clears the flag.
 */
package com.calvotix.mobilevrstation.activities.utils;

import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.FieldOfView;
import com.google.vr.sdk.base.Viewport;

public class FakeEye extends Eye {

    private Eye source;

    public FakeEye(Eye source, int base) {
        super(source.getType());
        this.source = source;
        this.perspective = new float[16];
        // Adds base to each of the four source angles at construction, e.g. 40 on each side with
        // base 5 gives 45 on each side; later changes to the source's field of view are not seen.
        this.fieldOfView = new FieldOfView(base + source.getFov().getLeft(), base + source.getFov().getRight(), base + source.getFov().getBottom(), base + source.getFov().getTop());
    }

    public FakeEye(int type) {
        super(type);
    }

    FieldOfView fieldOfView;

    @Override
    public int getType() {
        return source.getType();
    }

    @Override
    public float[] getEyeView() {
        return source.getEyeView();
    }

    @Override
    public Viewport getViewport() {
        return source.getViewport();
    }

    @Override
    public FieldOfView getFov() {
        return fieldOfView;
    }

    @Override
    public void setProjectionChanged() {
        calculated = false;
    }

    @Override
    public boolean getProjectionChanged() {
        return !calculated;
    }

    private float[] perspective;
    private boolean calculated;

    @Override
    public float[] getPerspective(float zNear, float zFar) {
        // zNear and zFar take effect only on the first call after a reset; later calls return the
        // cached matrix whatever planes they pass.
        if (!calculated) {
            fieldOfView.toPerspectiveMatrix(zNear, zFar, perspective, 0);
            calculated = true;
        }
        return perspective;
    }
}
