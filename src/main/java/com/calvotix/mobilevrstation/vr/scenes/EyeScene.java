/*
 * Scene for the eye display that puts the media manager into eye mode while shown, with head
 * tracking handled per mode. The mode is read once from the profile at construction, and with
 * defaults set the ceiling and floor modes fall back to TOUCH. beforeShow enables eye mode and,
 * for LOCK, starts a countdown that frame advances until head movement is locked; hiding or
 * popping clears all three media manager flags. L1 and R1 taps nudge the position, and a plain tap
 * pops the scene in LOCK, NO_TRACK and TOUCH modes.
 */
package com.calvotix.mobilevrstation.vr.scenes;

import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.h8graph.primitives.Point2f;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.profile.ProfileController;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.vr.controller.VirtualButtons;
import com.calvotix.mobilevrstation.vr.displays.EyeDisplay;
import com.calvotix.mobilevrstation.vr.displays.SelectDisplay;
import com.calvotix.mobilevrstation.vr.manager.MediaManager;
import com.calvotix.mobilevrstation.vr.scenes.shared.EyeModes;
import com.calvotix.mobilevrstation.vr.scenes.shared.SceneFrameResponses;

public class EyeScene extends AbstractScene<EyeDisplay> {

    public static final String KEY = "Eye";

    /**
     * Counts up toward zero by the frame delta; only negative values advance, so the initial 1.0
     * means no countdown is running.
     */
    private float timerValue;

    private MediaManager mediaManager;
    private EyeModes eyeMode;

    /**
     * With defaults true, ceiling and floor modes are replaced by TOUCH before the display is set
     * up.
     */
    public EyeScene(EyeDisplay displayNode, MediaManager mediaManager, final boolean defaults) {
        super(displayNode, KEY);
        this.mediaManager = mediaManager;
        timerValue = 1.0f;
        // 29 is the profile key holding the eye mode
        eyeMode = EyeModes.findEyeMode(ProfileManager.SINGLETON.getIntValue(ProfileController.KEY_PLAY_EYE_MODE));

        if (defaults) {
            switch (eyeMode) {
                case EYE_ON_CEILING:
                case EYE_ON_CEILING2:
                case EYE_ON_FLOOR:
                case EYE_ON_FLOOR2:
                    eyeMode = EyeModes.TOUCH;
                    break;
            }
        }

        // The display is configured with the final mode, after any defaults replacement.
        displayNode.setupFor(eyeMode);

        switch (eyeMode) {
            default:
                break;
        }
    }

    @Override
    public void beforeShow() {
        super.beforeShow();
        mediaManager.setEyeModeEnabled(true);

        switch (eyeMode) {
            case NO_TRACK:
                mediaManager.setIgnoreHeadMovement(true);
                break;
            case LOCK:
                // With a deltaTime of 1.0 each frame the value goes -2, -1, 0, then 1 on the
                // fourth frame, which locks head movement.
                timerValue = -3.0f;
                break;
        }
    }

    @Override
    public void beforePop() {
        super.beforePop();
        mediaManager.setEyeModeEnabled(false);
        mediaManager.setIgnoreHeadMovement(false);
        // Resets all three flags to false, whichever mode set them.
        mediaManager.setLockHeadMovement(false);
    }

    @Override
    public void beforeHide() {
        super.beforeHide();
        mediaManager.setEyeModeEnabled(false);
        mediaManager.setIgnoreHeadMovement(false);
        mediaManager.setLockHeadMovement(false);
    }

    @Override
    public SceneFrameResponse frame(float deltaTime, RenderState renderState) {
        final SceneFrameResponse response = super.frame(deltaTime, renderState);

        // The base frame returns NOOP, so the countdown advances on every frame.
        if (response.getType() == SceneFrameResponses.NoOP) {
            if (timerValue < 0.0f) {
                timerValue += deltaTime;
                // Once above zero, timerValue fails the outer check, so the lock is set only once
                // per show.
                if (timerValue > 0.0f) {
                    switch (eyeMode) {
                        case LOCK:
                            mediaManager.setLockHeadMovement(true);
                            break;
                    }
                }
            }
        }

        return response;
    }

    /**
     * Called when the screen is tapped.
     *
     * @param buttons
     * @param deltaTime
     * @return The response, default is NO-OP
     */
    @Override
    public SceneFrameResponse screenTapped(VirtualButtons buttons, float deltaTime) {

        // L1 and R1 nudge by -1 and +1 and consume the tap; TAP pops only in LOCK, NO_TRACK and
        // TOUCH, while other modes and buttons fall through to the base NOOP.
        switch (buttons) {
            case L1:
                mediaManager.nudgePosition(-1);
                return SceneFrameResponse.NOOP;
            case R1:
                mediaManager.nudgePosition(1);
                return SceneFrameResponse.NOOP;
            case TAP:
                switch (eyeMode) {
                    case LOCK:
                    case NO_TRACK:
                    case TOUCH:
                        return SceneFrameResponse.POP;
                }
                break;
        }

        return super.screenTapped(buttons, deltaTime);
    }

    @Override
    public SceneFrameResponse quickPressed(VirtualButtons buttons, BaseNode node, Point2f point) {
        if (buttons != VirtualButtons.TAP) {
            return SceneFrameResponse.WRONG_CONTEXT;
        }
        // Nodes with the quick index enabled go to actionPressed; others go to the base, which
        // returns RECENTER only for a quick index of -9999.
        if (node.isEnableQuickIndex()) {
            return actionPressed(node, node.getQuickIndex());
        }
        return super.quickPressed(buttons, node, point);
    }

    protected SceneFrameResponse actionPressed(BaseNode node, int index) {
        // Delegates to handleQuickIndexAction with the node's quick index.
        return handleQuickIndexAction(node.getQuickIndex());
    }

    /**
     * Scope: Protected
     */
    protected SceneFrameResponse handleQuickIndexAction(int index) {
        // Only SelectDisplay.BUTTON_BACK yields POP; 0 and every other index give NOOP.
        switch (index) {
            case 0:
                return SceneFrameResponse.NOOP;
            case SelectDisplay.BUTTON_BACK:
                return SceneFrameResponse.POP;
            default:
                break;
        }
        return SceneFrameResponse.NOOP;
    }

    /**
     * Scope: Public
     */
    @Override
    public void shutdown() {
        super.shutdown();
        // Clears the media manager reference, so shutdown must be the last lifecycle call on this
        // scene.
        mediaManager = null;
    }

    @Override
    public boolean isComfortRequired() {
        // While this scene is on top, the manager reports comfort as not required.
        return false;
    }
}
