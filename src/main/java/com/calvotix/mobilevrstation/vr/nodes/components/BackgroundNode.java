/*
 * Draws a background image as a render node, driven by a per-frame state machine. update() watches
 * the BackgroundManager selection and the light status, requests textures from
 * BackgroundTextureLoader, and chooses the next Mode. renderSelf() then passes to
 * BackgroundProgram whichever textures that Mode allows. Each eye has a pending "To" texture item
 * that is still loading and a displayed item; a pending item is promoted only after update() has
 * polled it as ready. Queued frames in leftFrames/rightFrames are crossfaded through AnimateWait
 * and AnimateGo before the node settles in nextMode. Light changes reported through
 * updateLightStatus() take effect on the next update(), both in darkenRate and in the theater
 * dark/bright switch.
 */
package com.calvotix.mobilevrstation.vr.nodes.components;

import com.google.common.collect.ImmutableMap;
import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.h8graph.services.ServiceInterface;
import com.calvotix.mobilevrstation.profile.ProfileController;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.vr.manager.MediaManagerContentMode;
import com.calvotix.mobilevrstation.vr.programs.BackgroundProgram;
import com.calvotix.mobilevrstation.vr.shared.BackgroundManager;
import com.calvotix.mobilevrstation.vr.shared.BackgroundTextureLoader;

import java.util.LinkedList;
import java.util.Queue;

public class BackgroundNode extends RenderNode implements ServiceInterface {

    private static final String TAG = "BackgroundNode";

    /**
     * Meshes owned by this node and shut down in selfShutdown; the constructor installs the square
     * plane as the drawn mesh.
     */
    private GeometryInstance squareMesh, sphereMesh;
    private BackgroundTextureLoader backgroundTextureLoader;
    private BackgroundProgram backgroundProgram;

    private BackgroundManager backgroundManager;
    /**
     * Copied from each update() call; when true, 3D rendering treats both eyes as the left eye
     * before any Flipped swap.
     */
    private boolean forceFlat;

    /**
     * 2D draws only the left texture for both eyes; 3D picks the left or right texture per eye in
     * renderSelf.
     */
    public enum Type {
        BackgroundImageType2D,
        BackgroundImageType3D
    }

    /**
     * States of the update() machine; renderSelf draws only in AnimateWait, AnimateGo, Bright,
     * Dark and TourReady.
     */
    public enum Mode {
        BackgroundImageModeDark,
        BackgroundImageModeBright,
        BackgroundImageModeReady,
        BackgroundImageModeLoad,
        BackgroundImageModeAnimateWait,
        BackgroundImageModeAnimateGo,
        BackgroundImageModeTour,
        BackgroundImageModeTourReady,
        BackgroundImageModeNoOp
    }


    /** Lowest darken value reached while the lights are off */
    private final float minimalDarkness;
    /**
     * Brightness multiplier passed to setDarken on every draw. With the lights on it rises by 0.2
     * per unit of delta, up to 1.0; with them off it falls by 0.05 per unit, down to
     * minimalDarkness. From 1.0 to a floor of 0.3 takes 14 units of delta, and coming back takes
     * 3.5.
     */
    private float darkenRate;

    public BackgroundNode(int id, GeometryInstance squarePlane, GeometryInstance spherePlane,
                          BackgroundProgram backgroundProgram, BackgroundTextureLoader backgroundTextureLoader,
                          boolean highResolution, float theaterDelay, float theaterSpeed,
                          float minimalDarkness) {
        super(id, null, backgroundProgram);
        this.squareMesh = squarePlane;
        this.sphereMesh = spherePlane;
        this.backgroundTextureLoader = backgroundTextureLoader;
        this.backgroundProgram = backgroundProgram;
        // Starts the program fully lit, matching darkenRate = 1.0 and lightOn = true.
        this.backgroundProgram.setDarken(1.0f);
        this.backgroundManager = BackgroundManager.SINGLETON;
        forceFlat = false;
        this.minimalDarkness = minimalDarkness;
        this.darkenRate = 1.0f;


        // Maps the profile setting: 1 gives Flipped, which swaps the eye textures when drawing; 2
        // gives Force2D, which makes update() load every item as FLAT; any other value gives
        // Standard.
        int value = ProfileManager.SINGLETON.getIntValue(ProfileController.KEY_UI_BACKGROUND_MODE);
        switch (value) {
            case 1:
                backgroundMode = MediaManagerContentMode.Flipped;
                break;
            case 2:
                backgroundMode = MediaManagerContentMode.Force2D;
                break;
            default:
                backgroundMode = MediaManagerContentMode.Standard;
                break;
        }

        leftFrames = new LinkedList<>();
        rightFrames = new LinkedList<>();

        this.theaterSpeed = theaterSpeed;
        this.theaterDelay = theaterDelay;
        // The countdown starts full, so a light mismatch must last theaterDelay before the theater
        // image switches.
        this.delayTimer = theaterDelay;


        areLightOn = false;


        // Ready with index -1 makes the first update() load the manager's selection, unless the
        // manager itself reports -1.
        backMode = Mode.BackgroundImageModeReady;
        backgroundIndex = -1;
        current = null;

        loadedRatio = 0.0f;

        backLights = BackgroundNode.Lights.BackgroundImageLightsAuto;
        // The quality decides between the "1" (high) and "0" (low) image getters of the selected
        // item.
        backQuality = (highResolution ? BackgroundNode.Quality.BackgroundImageQualityHigh : BackgroundNode.Quality.BackgroundImageQualityLow);

        lightOn = true;

        setMesh(squarePlane);

    }

    /**
     * Set by update() whenever the displayed selection changes; volatile so that another thread
     * polling isAltered() sees it.
     */
    private volatile boolean altered;

    /**
     * Read-and-clear: reports one pending change, then returns false until update() sets the flag
     * again.
     */
    public boolean isAltered() {
        if (altered) {
            altered = false;
            return true;
        }
        return false;
    }

    @Override
    public void selfShutdown() {
        // Cancels pending and displayed texture requests before the loader reference is dropped
        // below.
        this.clean();

        // Detaches the mesh before the two meshes are shut down, then releases the remaining
        // references; the superclass shutdown runs last.
        setMesh(null);

        squareMesh.shutdown();
        squareMesh = null;
        sphereMesh.shutdown();
        sphereMesh = null;

        leftFrames = null;
        rightFrames = null;

        backgroundManager = null;
        backgroundProgram = null;
        backgroundTextureLoader = null;

        super.selfShutdown();

    }

    /**
     * Dark and Bright pin the theater image variant; Auto follows the reported light status (see
     * filterLightValue).
     */
    public enum Lights {
        BackgroundImageLightsAuto,
        BackgroundImageLightsBright,
        BackgroundImageLightsDark
    }

    public enum Quality {
        BackgroundImageQualityLow,
        BackgroundImageQualityHigh
    }

    /**
     * Latest status passed to updateLightStatus(); it drives darkenRate and the Auto theater
     * switch.
     */
    private boolean lightOn;

    /**
     * Whether the image now shown is the bright variant; Bright and Dark reassert it every frame
     * and compare it with lightOn.
     */
    private boolean areLightOn;
    private MediaManagerContentMode backgroundMode;

    /**
     * The "To" items are requests still loading; the others are the textures on screen. During
     * AnimateGo both sets are bound so the program can blend between them.
     */
    private BackgroundTextureLoader.Item leftTextureInfo, rightTextureInfo, leftTextureToInfo, rightTextureToInfo;

    /**
     * Readiness of the pending items, polled in update(); a missing right item mirrors the left
     * flag so that 2D loads can complete.
     */
    private boolean leftLoaded, rightLoaded;


    /**
     * Manager index of the background loaded into this node; -1 means none, and tour modes also
     * force it to -1.
     */
    private int backgroundIndex;

    private Mode backMode;
    /**
     * Mode entered once the current load or crossfade finishes; NoOp once it has been consumed.
     */
    private Mode nextMode;

    private Type backType;
    private Lights backLights;

    private Quality backQuality;

    /**
     * Tour behaviour: crossfades last 0.25 units of delta instead of theaterSpeed, adding a path
     * frame while in NoOp starts Tour, and reset() returns to NoOp instead of Ready.
     */
    private boolean tourMode;

    /**
     * Images to show after the current transition, in order; in 3D the two queues are polled
     * together, so they must stay the same length.
     */
    private Queue<ImageReference> leftFrames;
    private Queue<ImageReference> rightFrames;

    /**
     * Crossfade duration in delta units. With theaterSpeed 2 and delta 0.5, loadedRatio grows by
     * 0.25 per frame and passes 1.0 on the fifth frame.
     */
    private float theaterSpeed;
    /**
     * How long lights must disagree with the shown theater image before it switches; also the
     * value each rearm restores.
     */
    private float theaterDelay;

    /**
     * Manager item for backgroundIndex; it stays null until Ready has loaded a selection.
     */
    private BackgroundManager.Item current;

    /**
     * Crossfade progress between 0 and 1, passed as the background rate during AnimateGo.
     */
    private float loadedRatio;

    /**
     * Remaining time before a theater light switch; it counts down only while lights mismatch in
     * Auto mode.
     */
    private float delayTimer;

    /**
     * Cancels both pending and displayed texture requests and nulls them.
     */
    private void clean() {
        cleanTo();
        cleanFrom();
    }

    private void cleanFrom() {
        if (leftTextureInfo != null) {
            leftTextureInfo.cancel();
            leftTextureInfo = null;
        }
        if (rightTextureInfo != null) {
            rightTextureInfo.cancel();
            rightTextureInfo = null;
        }
    }

    private void cleanTo() {
        if (leftTextureToInfo != null) {
            leftTextureToInfo.cancel();
            leftTextureToInfo = null;
        }
        if (rightTextureToInfo != null) {
            rightTextureToInfo.cancel();
            rightTextureToInfo = null;
        }
    }

    /**
     * Decides whether the bright image variant applies: the fixed settings override the light
     * status, and Auto returns lightOn.
     */
    public boolean filterLightValue() {
        switch (backLights) {
            case BackgroundImageLightsDark:
                return false;
            case BackgroundImageLightsBright:
                return true;
            case BackgroundImageLightsAuto:
                return lightOn;
        }
        return false;
    }

    /**
     * Call once per frame with the elapsed time; the states below assume delta is the same unit as
     * theaterDelay and theaterSpeed.
     */
    public void update(float delta, boolean forceFlat) {

        this.forceFlat = forceFlat;

        // Eases darkenRate toward the light status rather than jumping, so rendering dims and
        // brightens gradually.
        if (lightOn) {
            darkenRate += delta * 0.2;
            if (darkenRate > 1.0f) {
                darkenRate = 1.0f;
            }
        } else {
            darkenRate -= delta * 0.05;
            if (darkenRate < minimalDarkness) {
                darkenRate = minimalDarkness;
            }
        }

        // Polls the loader only while a load is outstanding. A null right item copies the left
        // flag, so single-image loads finish once the left texture is ready.
        if (!leftLoaded || !rightLoaded) {
            if (leftTextureToInfo != null) leftLoaded = leftTextureToInfo.isReady();
            if (rightTextureToInfo != null) rightLoaded = rightTextureToInfo.isReady();
            else rightLoaded = leftLoaded;
        }

        switch (backMode) {
            // Once both flags are set, the pending items become the displayed ones and nextMode
            // takes over. If a required item is missing or no longer ready, everything is
            // cancelled and the node returns to Ready. Ready keeps the same backgroundIndex, so
            // this selection is not requested again until the manager's selection changes.
            case BackgroundImageModeLoad: {
                if (leftLoaded && rightLoaded) {
                    leftLoaded = false;
                    rightLoaded = false;
                    switch (backType) {
                        case BackgroundImageType2D:
                            // Checks readiness again instead of trusting the flags, because a
                            // right flag that mirrors the left flag is not proof on its own.
                            if (leftTextureToInfo != null && leftTextureToInfo.isReady()) {
                                leftTextureInfo = leftTextureToInfo;
                                leftTextureToInfo = null;
                                backMode = nextMode;
                                nextMode = BackgroundNode.Mode.BackgroundImageModeNoOp;
                            } else {
                                clean();
                                backMode = BackgroundNode.Mode.BackgroundImageModeReady;
                                nextMode = BackgroundNode.Mode.BackgroundImageModeNoOp;
                            }
                            break;
                        case BackgroundImageType3D:
                            if (leftTextureToInfo != null && rightTextureToInfo != null && leftTextureToInfo.isReady() && rightTextureToInfo.isReady()) {
                                leftTextureInfo = leftTextureToInfo;
                                leftTextureToInfo = null;
                                rightTextureInfo = rightTextureToInfo;
                                rightTextureToInfo = null;
                                backMode = nextMode;
                                nextMode = BackgroundNode.Mode.BackgroundImageModeNoOp;
                            } else {
                                clean();
                                backMode = BackgroundNode.Mode.BackgroundImageModeReady;
                                nextMode = BackgroundNode.Mode.BackgroundImageModeNoOp;
                            }
                            break;
                    }
                }

                break;
            }
            // Starts a load only when the manager's selection differs from the loaded one; the
            // flag, index and item are updated before the request is made.
            case BackgroundImageModeReady: {
                if (backgroundIndex != backgroundManager.getSelected()) {
                    altered = true;
                    backgroundIndex = backgroundManager.getSelected();
                    current = backgroundManager.getItem();
                    BackgroundManager.Type itemType = current.getType();

                    // When in mono mode, just load the left ones, rather than rendering only half way
                    if (backgroundMode == MediaManagerContentMode.Force2D) {
                        itemType = BackgroundManager.Type.FLAT;
                    }

                    // FLAT loads one bright image, THEATER loads a bright or dark pair chosen by
                    // filterLightValue, and THREED always loads the bright pair. Any other type
                    // records the index but loads nothing, so the node stays in Ready.
                    switch (itemType) {
                        case FLAT:
                            backType = BackgroundNode.Type.BackgroundImageType2D;
                            backMode = BackgroundNode.Mode.BackgroundImageModeLoad;
                            nextMode = BackgroundNode.Mode.BackgroundImageModeBright;
                            areLightOn = true;

                            loadFromFile(new ImageReference(backQuality == BackgroundNode.Quality.BackgroundImageQualityHigh ? current.getLeftBright1() : current.getLeftBright0()));
                            break;
                        case THEATER:
                            backType = BackgroundNode.Type.BackgroundImageType3D;
                            backMode = BackgroundNode.Mode.BackgroundImageModeLoad;

                            areLightOn = filterLightValue();

                            if (areLightOn) {
                                nextMode = BackgroundNode.Mode.BackgroundImageModeBright;
                                switch (backQuality) {
                                    case BackgroundImageQualityHigh:
                                        loadFromTwoFile(new ImageReference(current.getLeftBright1()), new ImageReference(current.getRightBright1()));
                                        break;
                                    case BackgroundImageQualityLow:
                                        loadFromTwoFile(new ImageReference(current.getLeftBright0()), new ImageReference(current.getRightBright0()));
                                        break;
                                }
                            } else {
                                nextMode = BackgroundNode.Mode.BackgroundImageModeDark;
                                switch (backQuality) {
                                    case BackgroundImageQualityHigh:
                                        loadFromTwoFile(new ImageReference(current.getLeftDark1()), new ImageReference(current.getRightDark1()));
                                        break;
                                    case BackgroundImageQualityLow:
                                        loadFromTwoFile(new ImageReference(current.getLeftDark0()), new ImageReference(current.getRightDark0()));
                                        break;
                                }
                            }
                            break;
                        case THREED:
                            backType = BackgroundNode.Type.BackgroundImageType3D;
                            backMode = BackgroundNode.Mode.BackgroundImageModeLoad;
                            nextMode = BackgroundNode.Mode.BackgroundImageModeBright;
                            areLightOn = true;
                            loadFromTwoFile(new ImageReference(backQuality == BackgroundNode.Quality.BackgroundImageQualityHigh ? current.getLeftBright1() : current.getLeftBright0()), new ImageReference(backQuality == BackgroundNode.Quality.BackgroundImageQualityHigh ? current.getRightBright1() : current.getRightBright0()));
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            // A selection change cancels all textures and returns to Ready, where the differing
            // index triggers a new load.
            case BackgroundImageModeBright: {

                areLightOn = true;

                if (backgroundIndex != backgroundManager.getSelected()) {
                    clean();
                    altered = true;
                    backMode = BackgroundNode.Mode.BackgroundImageModeReady;
                } else if (lightOn != areLightOn) {
                    if (backLights == BackgroundNode.Lights.BackgroundImageLightsAuto) {
                        if (current.getType() == BackgroundManager.Type.THEATER) {

                            // The early return skips the rest of this frame while the countdown
                            // runs; it is safe only because this switch is the last work in
                            // update().
                            delayTimer -= delta;
                            if (delayTimer > 0.0f) {
                                return;
                            } else {
                                delayTimer = theaterDelay;
                            }

                            leftFrames.clear();
                            rightFrames.clear();

                            if (backQuality == BackgroundNode.Quality.BackgroundImageQualityHigh) {
                                leftFrames.add(new ImageReference(current.getLeftDark1()));
                                rightFrames.add(new ImageReference(current.getRightDark1()));
                            }

                            nextMode = BackgroundNode.Mode.BackgroundImageModeDark;
                            backMode = BackgroundNode.Mode.BackgroundImageModeAnimateWait;

                            leftLoaded = false;
                            rightLoaded = false;

                            loadFromTwoFile(new ImageReference(current.getLeftDark0()), new ImageReference(current.getRightDark0()));

                        } else {
                            delayTimer = theaterDelay;
                        }
                    }
                } else {
                    // While the lights match the shown image, the countdown is rearmed.
                    delayTimer = theaterDelay;
                }

                break;
            }
            // Mirror of Bright for lights turning on: after the delay it loads the low-quality
            // bright pair, and in high quality it queues the high-quality pair. Here the timer is
            // rearmed for non-Auto light settings and left untouched for Auto non-theater images.
            case BackgroundImageModeDark: {

                areLightOn = false;

                if (backgroundIndex != backgroundManager.getSelected()) {
                    clean();
                    altered = true;
                    backMode = BackgroundNode.Mode.BackgroundImageModeReady;
                } else if (lightOn != areLightOn) {
                    if (backLights == BackgroundNode.Lights.BackgroundImageLightsAuto) {
                        if (current.getType() == BackgroundManager.Type.THEATER) {

                            delayTimer -= delta;
                            if (delayTimer > 0.0f) {
                                return;
                            } else {
                                delayTimer = theaterDelay;
                            }

                            leftFrames.clear();
                            rightFrames.clear();

                            if (backQuality == BackgroundNode.Quality.BackgroundImageQualityHigh) {

                                leftFrames.add(new ImageReference(current.getLeftBright1()));
                                rightFrames.add(new ImageReference(current.getRightBright1()));
                            }

                            nextMode = BackgroundNode.Mode.BackgroundImageModeBright;
                            backMode = BackgroundNode.Mode.BackgroundImageModeAnimateWait;

                            loadFromTwoFile(new ImageReference(current.getLeftBright0()), new ImageReference(current.getRightBright0()));
                        }
                    } else {
                        delayTimer = theaterDelay;
                    }
                } else {
                    delayTimer = theaterDelay;
                }

                break;
            }
            // Waits for the pending textures; 3D checks only the left item here. The crossfade
            // starts from 0. If nothing is pending, the node abandons the transition and returns
            // to Ready.
            case BackgroundImageModeAnimateWait: {
                if (leftLoaded && rightLoaded) {

                    leftLoaded = false;
                    rightLoaded = false;

                    switch (backType) {
                        case BackgroundImageType2D:
                            if (leftTextureToInfo != null) {
                                loadedRatio = 0.0f;
                                backMode = BackgroundNode.Mode.BackgroundImageModeAnimateGo;
                            } else {
                                clean();
                                backMode = BackgroundNode.Mode.BackgroundImageModeReady;
                                nextMode = BackgroundNode.Mode.BackgroundImageModeNoOp;
                            }
                            break;
                        case BackgroundImageType3D:
                            if (leftTextureToInfo != null) {
                                loadedRatio = 0.0f;
                                backMode = BackgroundNode.Mode.BackgroundImageModeAnimateGo;
                            } else {
                                clean();
                                backMode = BackgroundNode.Mode.BackgroundImageModeReady;
                                nextMode = BackgroundNode.Mode.BackgroundImageModeNoOp;
                            }
                            break;
                    }

                }
                break;
            }
            case BackgroundImageModeAnimateGo: {
                // Example: with theaterSpeed 2 and delta 0.1, each frame adds 0.05. In tour mode,
                // queued frames force the ratio to 2 so the crossfade completes this frame.
                loadedRatio += delta / (tourMode ? 0.25f : theaterSpeed);
                if (tourMode && leftFrames.size() > 0) {
                    loadedRatio = 2.0f;
                }
                // In tour mode, a manager selection other than -1 abandons the animation for
                // Ready, which loads that selection.
                if (tourMode && backgroundIndex != backgroundManager.getSelected()) {
                    clean();
                    backMode = BackgroundNode.Mode.BackgroundImageModeReady;
                    return;
                }
                // Finishing a crossfade cancels the old displayed items, promotes the pending
                // ones, and either loads the next queued frame back into AnimateWait or enters
                // nextMode.
                if (loadedRatio > 1.0f) {
                    loadedRatio = 1.0f;
                    cleanFrom();
                    switch (backType) {
                        case BackgroundImageType2D:
                            leftTextureInfo = leftTextureToInfo;
                            leftTextureToInfo = null;

                            leftLoaded = false;
                            rightLoaded = false;

                            loadedRatio = 0.0f;

                            if (leftFrames.size() > 0) {
                                backMode = BackgroundNode.Mode.BackgroundImageModeAnimateWait;
                                loadFromFile(leftFrames.poll());
                            } else {
                                backMode = nextMode;
                                nextMode = BackgroundNode.Mode.BackgroundImageModeNoOp;
                            }
                            break;
                        case BackgroundImageType3D:
                            leftTextureInfo = leftTextureToInfo;
                            leftTextureToInfo = null;

                            rightTextureInfo = rightTextureToInfo;
                            rightTextureToInfo = null;

                            leftLoaded = false;
                            rightLoaded = false;

                            loadedRatio = 0.0f;

                            if (leftFrames.size() > 0) {
                                backMode = BackgroundNode.Mode.BackgroundImageModeAnimateWait;
                                loadFromTwoFile(leftFrames.poll(), rightFrames.poll());
                            } else {
                                backMode = nextMode;
                                nextMode = BackgroundNode.Mode.BackgroundImageModeNoOp;
                            }
                            break;
                    }

                }
                break;
            }
            // Tour and TourReady display the bright path images and keep backgroundIndex at -1.
            // Each queued frame is loaded and crossfaded, and the node lands back in TourReady.
            case BackgroundImageModeTour: // happy fall through
            case BackgroundImageModeTourReady: {


                areLightOn = true;

                if (backgroundIndex != -1) {
                    backgroundIndex = -1;
                }

                if (leftFrames.size() > 0) {

                    delayTimer = theaterDelay;

                    nextMode = BackgroundNode.Mode.BackgroundImageModeTourReady;
                    backMode = BackgroundNode.Mode.BackgroundImageModeAnimateWait;

                    leftLoaded = false;
                    rightLoaded = false;

                    switch (backType) {
                        case BackgroundImageType2D:
                            loadFromFile(leftFrames.poll());
                            break;
                        case BackgroundImageType3D:
                            loadFromTwoFile(leftFrames.poll(), rightFrames.poll());
                            break;
                    }
                }
                break;
            }
            // Keeps cancelling any requests while idle; renderSelf draws nothing in this state.
            case BackgroundImageModeNoOp: {
                clean();
                break;
            }
        }
    }

    /**
     * Only records the status; darkenRate and the theater switch react to it on the next update().
     */
    public void updateLightStatus(boolean lightOn) {
        this.lightOn = lightOn;
    }

    public boolean isBackground(int value) {
        return value == backgroundIndex;
    }

    public int getBackgroundIndex() {
        return backgroundIndex;
    }

    /**
     * Dereferences current, so it is valid only after Ready has picked a selection.
     */
    public boolean isPresetOverridable() {
        return current.getPreset() != null;
    }

    public BackgroundManager.Item getBackground() {
        return current;
    }

    /**
     * Names one image as either an Android-style resource id or a path; resourceBased chooses
     * which loader request is used, and the unused field holds -1 or null.
     */
    public class ImageReference {
        private final int resourceId;
        private final String path;

        private boolean resourceBased;

        public ImageReference(int resourceId) {
            this.resourceId = resourceId;
            this.path = null;

            this.resourceBased = true;
        }

        public ImageReference(String path) {
            this.resourceId = -1;
            this.path = path;

            this.resourceBased = false;
        }

        public int getResourceId() {
            return resourceId;
        }

        public String getPath() {
            return path;
        }

        public boolean isResourceBased() {
            return resourceBased;
        }
    }

    /**
     * Replaces any pending request with a single left request and nulls the right item, so
     * update() treats the load as 2D.
     */
    private void loadFromFile(ImageReference left) {
        cleanTo();
        leftLoaded = false;
        rightLoaded = false;
        if (left.isResourceBased()) {
            leftTextureToInfo = backgroundTextureLoader.request(left.getResourceId());
        } else {
            leftTextureToInfo = backgroundTextureLoader.request(left.getPath(), false, ImmutableMap.<String, String>of());
        }

        rightTextureToInfo = null;
    }

    /**
     * Cancels any pending pair and requests both images; update() promotes them only when both
     * report ready.
     */
    private void loadFromTwoFile(ImageReference left, ImageReference right) {
        cleanTo();
        leftLoaded = false;
        rightLoaded = false;

        if (left.isResourceBased()) {
            leftTextureToInfo = backgroundTextureLoader.request(left.getResourceId());
        } else {
            leftTextureToInfo = backgroundTextureLoader.request(left.getPath(), false, ImmutableMap.<String, String>of());
        }


        if (right.isResourceBased()) {
            rightTextureToInfo = backgroundTextureLoader.request(right.getResourceId());
        } else {
            rightTextureToInfo = backgroundTextureLoader.request(right.getPath(), false, ImmutableMap.<String, String>of());
        }
    }

    /**
     * Queues a resource frame; unlike the path overload, it does not start a tour.
     */
    public void addLeftFrame(int resourceId) {
        leftFrames.add(new ImageReference(resourceId));
    }

    /**
     * In tour mode, the first path frame added while idle switches to Tour with type 3D, so a
     * matching right frame must also be added.
     */
    public void addLeftFrame(String path) {
        leftFrames.add(new ImageReference(path));
        if (tourMode) {
            switch (backMode) {
                case BackgroundImageModeNoOp:
                    backMode = BackgroundNode.Mode.BackgroundImageModeTour;
                    backType = BackgroundNode.Type.BackgroundImageType3D;
                    break;
            }
        }
    }

    public void addRightFrame(int resourceId) {
        rightFrames.add(new ImageReference(resourceId));
    }

    public void addRightFrame(String path) {
        rightFrames.add(new ImageReference(path));
        if (tourMode) {
            switch (backMode) {
                case BackgroundImageModeNoOp:
                    backMode = BackgroundNode.Mode.BackgroundImageModeTour;
                    backType = BackgroundNode.Type.BackgroundImageType3D;
                    break;
            }
        }
    }

    /**
     * Forgets the loaded index and empties the queues so that the next update() reloads the
     * selection, or stays idle in tour mode.
     */
    public void reset() {
        clean();
        backgroundIndex = -1;
        if (tourMode) {
            backMode = BackgroundNode.Mode.BackgroundImageModeNoOp;
        } else {
            backMode = BackgroundNode.Mode.BackgroundImageModeReady;
        }
        leftFrames.clear();
        rightFrames.clear();
    }

    /**
     * True only in the steady modes, where a complete image is on screen and no transition is
     * running.
     */
    public boolean isReady() {
        switch (backMode) {
            case BackgroundImageModeBright:
            case BackgroundImageModeDark:
            case BackgroundImageModeTourReady:
                return true;
        }
        return false;
    }

    /**
     * Rate -0.5 is used while no crossfade runs; during AnimateGo the rate is the crossfade
     * progress. Nothing is drawn in Ready, Load, Tour or NoOp.
     */
    @Override
    protected void renderSelf(float[] viewMatrix, float[] absoluteMatrix, float[] projectionMatrix, RenderState renderState) {

        switch (backMode) {
            case BackgroundImageModeAnimateWait:
            case BackgroundImageModeBright:
            case BackgroundImageModeDark:
            case BackgroundImageModeTourReady: {
                backgroundProgram.setBackgroundRate(-0.5f);
                break;
            }
            case BackgroundImageModeAnimateGo: {
                backgroundProgram.setBackgroundRate(loadedRatio);
                break;
            }
        }

        switch (backMode) {
            case BackgroundImageModeAnimateGo:
            case BackgroundImageModeAnimateWait:
            case BackgroundImageModeBright:
            case BackgroundImageModeDark:
            case BackgroundImageModeTourReady: {
                switch (backType) {
                    case BackgroundImageType3D:
                        // Chooses the eye: forceFlat makes every eye left, and Flipped inverts the
                        // result, so forceFlat together with Flipped shows the right texture to
                        // both eyes.
                        boolean leftTex = forceFlat || renderState.isLeft();
                        if (backgroundMode == MediaManagerContentMode.Flipped) {
                            leftTex = !leftTex;
                        }

                        BackgroundTextureLoader.Item item = leftTex ? leftTextureInfo : rightTextureInfo;

                        backgroundProgram.setBackgroundImage0(item.getTextureId());
                        break;
                    case BackgroundImageType2D:
                        backgroundProgram.setBackgroundImage0(leftTextureInfo.getTextureId());
                        break;
                }
                // Outside a crossfade, the second image slot holds the displayed left texture;
                // during AnimateGo it holds the pending texture for the same eye.
                switch (backMode) {
                    case BackgroundImageModeAnimateWait:
                    case BackgroundImageModeBright:
                    case BackgroundImageModeDark:
                    case BackgroundImageModeTourReady: {
                        backgroundProgram.setBackgroundImage1(leftTextureInfo.getTextureId());
                        break;
                    }
                    case BackgroundImageModeAnimateGo: {

                        switch (backType) {
                            case BackgroundImageType3D:
                                boolean leftTex = forceFlat || renderState.isLeft();
                                if (backgroundMode == MediaManagerContentMode.Flipped) {
                                    leftTex = !leftTex;
                                }
                                BackgroundTextureLoader.Item item = leftTex ? leftTextureToInfo : rightTextureToInfo;

                                backgroundProgram.setBackgroundImage1(item.getTextureId());

                                backgroundProgram.setDarken(darkenRate);
                                super.renderSelf(viewMatrix, absoluteMatrix, projectionMatrix, renderState);
                                return;
                            case BackgroundImageType2D:
                                backgroundProgram.setBackgroundImage1(leftTextureToInfo.getTextureId());

                                backgroundProgram.setDarken(darkenRate);
                                super.renderSelf(viewMatrix, absoluteMatrix, projectionMatrix, renderState);
                                return;
                        }
                    }
                }

                backgroundProgram.setDarken(darkenRate);
                super.renderSelf(viewMatrix, absoluteMatrix, projectionMatrix, renderState);
                break;
            }
        }
    }

    /**
     * Both service ordering indices are 0, and the pause, down, resume and up callbacks leave the
     * node's state untouched.
     */
    @Override
    public int getServiceDownIndex() {
        return 0;
    }

    @Override
    public int getServiceUpIndex() {
        return 0;
    }

    @Override
    public void servicePause() {

    }

    @Override
    public void serviceDown() {

    }

    @Override
    public void serviceResume() {

    }

    @Override
    public void serviceUp() {

    }
}
