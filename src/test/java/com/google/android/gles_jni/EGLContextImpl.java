/*
 * Keeps the long handle given to its constructor; nothing here reads it, and every call to getGL
 * returns null.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * The test host's EGL context handle (see the test EGLContext): the platform's one loads the
 * native GL library, which the JVM lacks. It has no GL.
 */
public class EGLContextImpl extends EGLContext {

    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
