/*
 * Runs the stereo VR player as both the GvrView renderer and the target of field-of-view changes.
 * onCreate sets up the GvrView, allocates the matrices and vectors reused every frame, registers a
 * battery receiver that publishes the level through a static field, and starts the active profile.
 * onSurfaceCreated builds the virtual environment on the render thread. Each onNewFrame rebuilds
 * the camera, gathers head data and elapsed time, steps the controller and the environment logic,
 * and onDrawEye picks a view matrix and projection, optionally from a scaled FakeEye, before
 * rendering that eye. onFinishFrame leaves the player once the environment reports shutdown, and
 * onRendererShutdown tears it down.
 */
package com.calvotix.mobilevrstation.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;

import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.GvrActivity;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;
import com.calvotix.h8graph.managers.MainTextureManager;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.activities.utils.FakeEye;
import com.calvotix.mobilevrstation.common.StartUp;
import com.calvotix.mobilevrstation.profile.ProfileController;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.vr.controller.VirtualController;
import com.calvotix.mobilevrstation.vr.environment.EnvironmentProfile;
import com.calvotix.mobilevrstation.vr.environment.VirtualEnvironmentImpl;
import com.calvotix.mobilevrstation.vr.programs.ProgramManager;
import com.calvotix.mobilevrstation.vr.scenes.SceneManagerInstance;
import com.calvotix.mobilevrstation.vr.shared.BackgroundTextureLoader;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class PlayerActivity extends GvrActivity implements GvrView.StereoRenderer, FovControlInterface {

    /**
     * Near plane used for both the depth range and each eye's perspective matrix.
     */
    private static final float Z_NEAR = 0.1f;

    private static final float Z_FAR = 100.0f;

    /**
     * The camera sits just in front of the origin and looks at it with +Y up.
     */
    private static final float CAMERA_Z = 0.01f;

    private VirtualEnvironmentImpl area;
    private float[] camera;
    private float[] view;
    /**
     * Identity matrix used in place of the eye view when head movement is ignored.
     */
    private float[] noTracking;

    private float[] headView;
    private float[] forwardVector;
    private float[] orientationVector;
    private float[] positionVector;
    private float[] eulerAngles;

    /**
     * Nanosecond time of the previous frame, seeded in onCreate, so the first frame measures the
     * time since creation.
     */
    private long timeSinceLastFrame;

    /**
     * Set by the trigger callback and cleared when read through isTriggered, so each trigger
     * counts once.
     */
    private boolean triggered;

    private boolean allowsBrightnessControl;

    private AudioManager audioManager;

    /**
     * Last battery level from the battery broadcast, readable from other code through this static
     * field; 100 until the first broadcast, and 0 if the broadcast lacks the level extra.
     */
    public static int batteryLevel = 100;

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        allowsBrightnessControl = Build.VERSION.SDK_INT > 28;

        timeSinceLastFrame = System.nanoTime();

        // Shared reference for other code, cleared again in onRendererShutdown.
        CommonReferences.vrContext = this;

        // initialize the VR Library
        initializeGvrView();

        camera = new float[16];
        view = new float[16];
        noTracking = new float[16];
        Matrix.setIdentityM(noTracking, 0);
        headView = new float[16];
        forwardVector = new float[4];
        orientationVector = new float[16];
        positionVector = new float[3];
        eulerAngles = new float[3];

        triggered = false;

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatInfoReceiver, ifilter);

        // Paired with stopProfile in onDestroy.
        ProfileManager.SINGLETON.startProfile();

        audioManager =
                (AudioManager) getApplicationContext()
                        .getSystemService(AUDIO_SERVICE);

    }

    protected VirtualController getController() {
        return area.getController();
    }

    protected EnvironmentProfile getEnvironmentProfile() {
        return area.getEnvironmentProfile();
    }

    protected EnvironmentProfile buildEnvironmentProfile() {
        EnvironmentProfile environmentProfile = new EnvironmentProfile();
        // Click on pop is enabled only when the profile's device click value is exactly 1.
        environmentProfile.setClickOnPop(ProfileManager.SINGLETON.getIntValue(ProfileController.KEY_DEVICE_CLICK) == 1);
        return environmentProfile;
    }

    protected void updateControllerState(float elapsedSeconds) {
        // isTriggered resets the flag, so a trigger reaches the button handler on one frame only.
        getController().getButtonTap().handle(isTriggered(), elapsedSeconds);
    }

    public GvrView initializeGvrView() {
        setContentView(R.layout.vr_ui);
        StartUp.makeReady(this, this instanceof DaydreamActivity);
        GvrView gvrView = findViewById(R.id.gvr_view);
        // Requests 8-bit RGBA, a 16-bit depth buffer and an 8-bit stencil buffer.
        gvrView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);

        gvrView.setRenderer(this);
        gvrView.setTransitionViewEnabled(true);

        if (enableAsyc()) {
            gvrView.setAsyncReprojectionEnabled(true);
        }
        setGvrView(gvrView);

        return gvrView;
    }

    @Override
    public void onCardboardTrigger() {
        triggered = true;
    }

    /**
     * Protected hook returning false here, so async reprojection stays off unless overridden.
     */
    protected boolean enableAsyc() {
        return false;
    }

    protected boolean isTriggered() {
        boolean buffer = triggered;
        triggered = false;
        return buffer;
    }

    /**
     * Runs on the render thread; area is null until this completes, which is why onPause and
     * onResume check it.
     */
    @Override
    public void onSurfaceCreated(EGLConfig config) {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        BackgroundTextureLoader backgroundTextureLoader = new BackgroundTextureLoader(egl, egl.eglGetCurrentContext(), display, config, this);
        area = new VirtualEnvironmentImpl(getApplicationContext(), new SceneManagerInstance(), new MainTextureManager(this), backgroundTextureLoader, audioManager, buildEnvironmentProfile(), this);
    }

    /**
     * Empty here, so orientationVector and positionVector stay zero-filled as allocated unless a
     * subclass overrides these hooks.
     */
    protected void updateOrientationMatrix(float[] matrixResult) {

    }

    protected void updatePositionVector(float[] positionVector) {

    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {

        Matrix.setLookAtM(camera, 0, 0.0f, 0.0f, CAMERA_Z, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        headTransform.getHeadView(headView, 0);

        updateForwardVector(headTransform, forwardVector);
        updateOrientationMatrix(orientationVector);
        updatePositionVector(positionVector);

        headTransform.getEulerAngles(eulerAngles, 0);

        // VR related updates here
        long newTime = System.nanoTime();
        long delta = newTime - timeSinceLastFrame;
        timeSinceLastFrame = newTime;

        // Converts nanoseconds to seconds; for example, 16,666,667 ns gives about 0.0167 s.
        float elapsedSeconds = delta / 1000000000f;

        updateControllerState(elapsedSeconds);

        // Only the CENTER result is acted on, by recentering the head tracker; other results leave
        // tracking as is.
        switch (area.logic(positionVector, forwardVector, orientationVector, eulerAngles, elapsedSeconds)) {
            case CENTER:
                getGvrView().recenterHeadTracker();
                break;
        }
    }

    protected void updateForwardVector(HeadTransform headTransform, float[] forwardVector) {
        headTransform.getForwardVector(forwardVector, 0);
    }

    /**
     * Cached scaled eyes, one per side, each paired with the percentage it was built for, so a
     * FakeEye is created only when the requested percentage changes.
     */
    private Eye alternativeLeft = null;
    private Eye alternativeRight = null;

    private int percentageChange = 0;
    private int currentLeftPercentageChange = 0;
    private int currentRightPercentageChange = 0;

    @Override
    public void alterFov(int percentage) {
        percentageChange = percentage;
    }

    @Override
    public void onDrawEye(Eye eye) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        boolean isLeft = eye.getType() == Eye.Type.LEFT;

        GLES20.glDepthRangef(Z_NEAR, Z_FAR);

        // When head movement is locked, view keeps the matrix from an earlier frame, so the scene
        // stays fixed to the display.
        if (!area.isLockHeadMovement()) {
            if (area.isIgnoreHeadMovement()) {
                Matrix.multiplyMM(view, 0, noTracking, 0, camera, 0);
            } else {
                Matrix.multiplyMM(view, 0, eye.getEyeView(), 0, camera, 0);
            }
        }

        Eye chosen = eye;

        // A percentage of 0 uses the real eye without clearing the caches. For example, after
        // alterFov(10) the next left-eye draw builds FakeEye(eye, 10) and later left draws reuse
        // it until the percentage differs.
        if (percentageChange != 0) {
            if (isLeft) {
                if (currentLeftPercentageChange != percentageChange) {
                    currentLeftPercentageChange = percentageChange;
                    alternativeLeft = new FakeEye(eye, percentageChange);
                }
                if (alternativeLeft != null) {
                    chosen = alternativeLeft;
                }
            } else {
                if (currentRightPercentageChange != percentageChange) {
                    currentRightPercentageChange = percentageChange;
                    alternativeRight = new FakeEye(eye, percentageChange);
                }
                if (alternativeRight != null) {
                    chosen = alternativeRight;
                }
            }
        }

        area.render(view, chosen.getPerspective(Z_NEAR, Z_FAR), isLeft);
    }

    @Override
    public void onFinishFrame(Viewport viewport) {
        // When the environment reports shutdown, the back action is posted to the UI thread, since
        // this callback runs on the render thread.
        if (area.isShutdown()) {
            final Activity context = this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (context) {
                        onBackPressed();
                    }
                }
            });
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    /**
     * Shuts down the environment and the program manager and clears the shared context; area is
     * null afterwards.
     */
    @Override
    public void onRendererShutdown() {
        area.shutdown();
        area = null;
        ProgramManager.SINGLETON.tear();

        CommonReferences.vrContext = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (area != null) area.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (area != null) area.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate and stops the profile started there.
        unregisterReceiver(mBatInfoReceiver);
        ProfileManager.SINGLETON.stopProfile();
    }

    protected boolean isDayDream() {
        return false;
    }

}
