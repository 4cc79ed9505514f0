/*
 * Stand-in for the Google VR SDK's GvrView (the SDK and a headset are not available). While its
 * activity is resumed it drives the renderer on the main looper about every 16 ms: the surface is
 * created once, then each frame gets the head pose, both eyes and the finish call. The head pose
 * is whatever was last set with setHeadView, as a head sensor would report it. A touch on the view
 * is the Cardboard trigger. No EGL surface is made, so the config chooser is not used.
 */
package com.google.vr.sdk.base;

import android.content.Context;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;

public class GvrView extends View {

    public interface StereoRenderer {
        void onNewFrame(HeadTransform headTransform);

        void onDrawEye(Eye eye);

        void onFinishFrame(Viewport viewport);

        void onSurfaceChanged(int width, int height);

        void onSurfaceCreated(EGLConfig config);

        void onRendererShutdown();
    }

    private static final long FRAME_MILLIS = 16;

    /**
     * Half the distance between the eyes, in metres.
     */
    private static final float HALF_IPD = 0.032f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final float[] headView = new float[16];
    private final Eye leftEye = new Eye(Eye.Type.LEFT);
    private final Eye rightEye = new Eye(Eye.Type.RIGHT);
    private final Viewport viewport = new Viewport();

    private StereoRenderer renderer;
    private boolean surfaceCreated;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (running) {
                drawFrame();
                handler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public GvrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Matrix.setIdentityM(headView, 0);
    }

    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
    }

    public void setRenderer(StereoRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Ignored here: no transition screen is shown, whereas the SDK's view can show one asking the
     * user to put the phone in the viewer.
     */
    public void setTransitionViewEnabled(boolean enabled) {
    }

    /**
     * Not supported here.
     */
    public boolean setAsyncReprojectionEnabled(boolean enabled) {
        return false;
    }

    /**
     * The current heading becomes straight ahead.
     */
    public void recenterHeadTracker() {
        // Resets the whole pose, pitch and roll included, until the next setHeadView; the SDK
        // recenters only the heading.
        Matrix.setIdentityM(headView, 0);
    }

    /**
     * Sets the head pose, as the view matrix from world to head (for example one made with
     * Matrix.setLookAtM from the origin).
     */
    public void setHeadView(float[] headView) {
        System.arraycopy(headView, 0, this.headView, 0, 16);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getContext() instanceof GvrActivity) {
            ((GvrActivity) getContext()).onCardboardTrigger();
        }
        return true;
    }

    void onResume() {
        if (!running) {
            running = true;
            handler.post(frame);
        }
    }

    void onPause() {
        running = false;
        handler.removeCallbacks(frame);
    }

    void shutdown() {
        onPause();
        if (surfaceCreated) {
            surfaceCreated = false;
            renderer.onRendererShutdown();
        }
    }

    private void drawFrame() {
        if (!surfaceCreated) {
            surfaceCreated = true;
            // The renderer gets a null EGLConfig here, whereas the SDK passes the config it chose.
            renderer.onSurfaceCreated(null);
            renderer.onSurfaceChanged(getWidth(), getHeight());
        }
        renderer.onNewFrame(new HeadTransform(headView));
        // Each eye sees from its side of the head: the head view moved by half the eye distance.
        System.arraycopy(headView, 0, leftEye.getEyeView(), 0, 16);
        System.arraycopy(headView, 0, rightEye.getEyeView(), 0, 16);
        leftEye.getEyeView()[12] += HALF_IPD;
        rightEye.getEyeView()[12] -= HALF_IPD;
        renderer.onDrawEye(leftEye);
        renderer.onDrawEye(rightEye);
        renderer.onFinishFrame(viewport);
    }
}
