/*
 * Runs one VR session. The constructor registers services, builds a root node with the cursor and
 * optional Daydream controller, and builds a pivot node holding the background and media manager
 * that is then handed to the scene manager. logic runs once per frame: it casts a ray from heading
 * along forward and takes the nearest hit. Hover dwell or button presses become scene actions, and
 * the scene stack is advanced until it settles. render draws the tree for one eye. shutdown takes
 * services down and nulls the graph, after which render draws nothing.
 */
package com.calvotix.mobilevrstation.vr.environment;

import android.content.Context;
import android.media.AudioManager;
import android.opengl.Matrix;

import com.google.common.collect.Lists;
import com.calvotix.h8graph.managers.MainTextureManager;
import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.h8graph.primitives.HitTestResult;
import com.calvotix.h8graph.primitives.Ray;
import com.calvotix.h8graph.primitives.Vector3f;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.h8graph.services.ServiceBeans;
import com.calvotix.h8graph.utils.GLUtil;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.FovControlInterface;
import com.calvotix.mobilevrstation.profile.ProfileController;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.vr.controller.VirtualButtons;
import com.calvotix.mobilevrstation.vr.controller.VirtualController;
import com.calvotix.mobilevrstation.vr.factories.DisplayFactory;
import com.calvotix.mobilevrstation.vr.geometry.DayDreamGeometry;
import com.calvotix.mobilevrstation.vr.geometry.GeometryEyeEnum;
import com.calvotix.mobilevrstation.vr.geometry.GeometryTypeEnum;
import com.calvotix.mobilevrstation.vr.geometry.LaserGeometry;
import com.calvotix.mobilevrstation.vr.manager.MediaManager;
import com.calvotix.mobilevrstation.vr.nodes.components.BackgroundNode;
import com.calvotix.mobilevrstation.vr.nodes.components.BlockIconNode;
import com.calvotix.mobilevrstation.vr.nodes.components.DayDreamControllerLaserNode;
import com.calvotix.mobilevrstation.vr.nodes.components.DayDreamControllerNode;
import com.calvotix.mobilevrstation.vr.programs.BackgroundProgram;
import com.calvotix.mobilevrstation.vr.programs.BlockIconProgram;
import com.calvotix.mobilevrstation.vr.programs.ProgramManager;
import com.calvotix.mobilevrstation.vr.scenes.MessageScene;
import com.calvotix.mobilevrstation.vr.scenes.SceneFrameResponse;
import com.calvotix.mobilevrstation.vr.scenes.SceneManager;
import com.calvotix.mobilevrstation.vr.shared.BackgroundTextureLoader;
import com.calvotix.mobilevrstation.vr.shared.Msg;
import com.calvotix.mobilevrstation.vr.shared.TextCache;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class VirtualEnvironmentImpl implements VirtualEnvironmentInterface {

    private static final String TAG = "VirtualEnvironmentImpl";

    private final EnvironmentProfile environmentProfile;

    private final MainTextureManager mainTextureManager;

    private final SceneManager sceneManager;

    private final ServiceBeans serviceBeans;

    private BackgroundTextureLoader backgroundTextureLoader;

    private DisplayFactory displayFactory;

    private MediaManager mediaManager;

    private BaseNode rootNode;

    private BaseNode pivotNode;

    private BlockIconNode cursor;

    private RenderState renderState;

    private final VirtualController controller;

    private AudioManager audioManager;

    private BackgroundNode backgroundNode;

    /**
     * Identity matrix filled once in the constructor and passed as the parent transform to both
     * hit testing and rendering.
     */
    float[] identity;

    /**
     * Reused every frame and cleared before each hit test; DISTANCE_COMPARATOR orders it so
     * first() is the nearest hit.
     */
    private final SortedSet<HitTestResult> hitTestSet;

    private BaseNode dayDreamControllerNode;
    private DayDreamControllerLaserNode dayDreamControllerLaserNode;
    /**
     * Laser length compared directly against hit distances; it grows toward a hit at
     * dayDreamLaserGrowth per time unit and, without a hit, decays at dayDreamLaserDecay toward a
     * 0.25 floor.
     */
    private float dayDreamLaserLength;
    private float dayDreamLaserGrowth;
    private float dayDreamLaserDecay;
    /**
     * Multiplier on the laser length that swings between 0.98 and 1 at dayDreamLaserVarianceUnit
     * per time unit; dayDreamLaserVarianceGrow holds the current direction.
     */
    private float dayDreamLaserVariance;
    private float dayDreamLaserVarianceUnit;
    private boolean dayDreamLaserVarianceGrow;

    /**
     * Set by a StopVr scene response in logic and consumed by isShutdown.
     */
    private final AtomicBoolean shutdown = new AtomicBoolean(false);

    public VirtualEnvironmentImpl(Context context, SceneManager sceneManager, MainTextureManager mainTextureManager, BackgroundTextureLoader backgroundTextureLoader, AudioManager audioManager, EnvironmentProfile environmentProfile, FovControlInterface fovControlInterface) {

        // Called before build creates any BaseNode.
        BaseNode.resetIdentity();

        this.environmentProfile = environmentProfile;

        this.mainTextureManager = mainTextureManager;

        this.backgroundTextureLoader = backgroundTextureLoader;
        this.sceneManager = sceneManager;
        this.audioManager = audioManager;
        serviceBeans = new ServiceBeans();

        // Registered before build because buildServices reads the loader, ProfileManager and
        // DisplayFactory back out of serviceBeans.
        serviceBeans.add(backgroundTextureLoader);

        serviceBeans.add(ProfileManager.SINGLETON);
        serviceBeans.add(environmentProfile);

        // Must run before build, which fetches the "atlas" texture and, on Daydream, the
        // "daydream" texture by name.
        mainTextureManager.build(buildMainResourcesReferences(environmentProfile));
        serviceBeans.add(mainTextureManager);

        serviceBeans.add(ProgramManager.SINGLETON);
        displayFactory = new DisplayFactory();
        serviceBeans.add(displayFactory);

        renderState = new RenderState();
        controller = new VirtualController();
        identity = new float[16];
        Matrix.setIdentityM(identity, 0);

        hitTestSet = new TreeSet<>(HitTestResult.DISTANCE_COMPARATOR);

        // The laser fields set below are only read by logic, so it does not matter that they come
        // after build.
        build(context, fovControlInterface);

        dayDreamLaserLength = 1f;
        dayDreamLaserGrowth = 1.25f;
        dayDreamLaserDecay = 0.75f;
        dayDreamLaserVariance = 1f;
        dayDreamLaserVarianceUnit = 0.25f;
        dayDreamLaserVarianceGrow = false;

        shutdown.set(false);
    }

    public void onPause() {
        mediaManager.onPause();
    }

    public void onResume() {
        mediaManager.onResume();
    }

    /**
     * Cursor quality 0 and 1 each pick their own atlas; 2 and any other value fall back to
     * controlatlas2. Entries are keyed "atlas" and "daydream", the names build uses to fetch them.
     */
    protected List<MainTextureManager.TextureReference> buildMainResourcesReferences(EnvironmentProfile environmentProfile) {
        List<MainTextureManager.TextureReference> textureReferences = Lists.newArrayList();
        boolean dayDream = environmentProfile.getDevice() == EnvironmentProfile.Device.DAYDREAM;
        int mode = ProfileManager.SINGLETON.getIntValue(ProfileController.KEY_CURSOR_QUALITY);
        switch (mode) {
            case 0:
                textureReferences.add(new MainTextureManager.TextureReference("atlas", R.raw.controlatlas0));
                break;
            case 1:
                textureReferences.add(new MainTextureManager.TextureReference("atlas", R.raw.controlatlas1));
                break;
            case 2:
            default:
                textureReferences.add(new MainTextureManager.TextureReference("atlas", R.raw.controlatlas2));
        }

        if (dayDream) {
            textureReferences.add(new MainTextureManager.TextureReference("daydream", R.raw.ddcontroller_idle));
        }

        return textureReferences;
    }

    protected boolean isDayDream() {
        return environmentProfile.getDevice() == EnvironmentProfile.Device.DAYDREAM;
    }

    @Override
    public boolean isShutdown() {
        // Returns true once after a StopVr response and clears the flag, so the next call returns
        // false until another StopVr arrives.
        return shutdown.getAndSet(false);
    }

    public void pause() {
        // mediaManager is null after shutdown, so this then does nothing.
        if (mediaManager != null) {
            mediaManager.pause();
        }
    }

    private void build(Context context, FovControlInterface fovControlInterface) {

        ProfileManager profileManager = ProfileManager.SINGLETON;
        // The root carries the cursor and Daydream controller, while the pivot carries the
        // background, media manager and whatever the scene manager adds.
        rootNode = new BaseNode(0);
        pivotNode = new BaseNode(2);
        rootNode.addChild(pivotNode);

        buildServices(context, rootNode, pivotNode, fovControlInterface);
        // serviceUp runs after buildServices, so the background node and media manager it
        // registered are started too, and scenes are built only after that.
        serviceBeans.serviceUp();

        sceneManager.build(pivotNode, serviceBeans);

        // Daydream configuration
        if (isDayDream()) {
            // The laser is a child of the controller node, so it inherits the pose logic sets and
            // needs only its own offset and scale.
            dayDreamControllerNode = new DayDreamControllerNode(998, new DayDreamGeometry().generate(GeometryTypeEnum.MONO, GeometryEyeEnum.MONO, 1f, 1f), ProgramManager.SINGLETON.getProgram("DayDreamControllerProgram"), mainTextureManager.getTexture("daydream"));
            rootNode.addChild(dayDreamControllerNode);
            dayDreamControllerLaserNode = new DayDreamControllerLaserNode(997, new LaserGeometry().generate(GeometryTypeEnum.MONO, GeometryEyeEnum.MONO, 1f, 1f), ProgramManager.SINGLETON.getProgram("LaserProgram"));
            dayDreamControllerNode.addChild(dayDreamControllerLaserNode);
        }

        // Cursor types 0 to 5 map to CURSOR_0 to CURSOR_5; any other value uses CURSOR_0.
        int profileIcon = profileManager.getIntValue(ProfileController.KEY_CURSOR_TYPE);
        BlockIconNode.Icons icon = null;
        switch (profileIcon) {
            case 0:
                icon = BlockIconNode.Icons.CURSOR_0;
                break;
            case 1:
                icon = BlockIconNode.Icons.CURSOR_1;
                break;
            case 2:
                icon = BlockIconNode.Icons.CURSOR_2;
                break;
            case 3:
                icon = BlockIconNode.Icons.CURSOR_3;
                break;
            case 4:
                icon = BlockIconNode.Icons.CURSOR_4;
                break;
            case 5:
                icon = BlockIconNode.Icons.CURSOR_5;
                break;
            default:
                icon = BlockIconNode.Icons.CURSOR_0;
        }

        cursor = new BlockIconNode(1000, displayFactory.getStandardIcon(), (BlockIconProgram) ProgramManager.SINGLETON.getProgram("BlockIconProgram"), mainTextureManager.getTexture("atlas"), icon);
        cursor.setDepthTest(false);
        // Not ray pickable, so the hit test in logic never returns the cursor that it places at
        // the hit point.
        cursor.setRayPickable(false);
        rootNode.addChild(cursor);

    }

    protected void buildServices(Context context, BaseNode rootNode, BaseNode pivotNode, FovControlInterface fovControlInterface) {
        DisplayFactory displayFactory = serviceBeans.get(DisplayFactory.class);

        BackgroundTextureLoader backgroundTextureLoader = serviceBeans.get(BackgroundTextureLoader.class);
        ProfileManager profileManager = serviceBeans.get(ProfileManager.class);
        // Texture size is the lower of the GL limit and the graphics quality setting; a limit of
        // 4096 and a setting of 2048 gives 2048. High resolution also needs theater quality 1 and
        // a size of at least 3072, so it stays off in that example.
        int maxTextureSize = profileManager.getIntValue(ProfileController.KEY_GRAPHICS_QUALITY);
        backgroundTextureLoader.setMaxTextureSize(Math.min(GLUtil.getMaxTextureSize(), maxTextureSize));
        boolean highResolution = profileManager.getIntValue(ProfileController.KEY_THEATER_QUALITY) == 1;
        highResolution = highResolution && backgroundTextureLoader.getMaxTextureSize() >= 3072;

        // Profile value 203 is a percentage, so 50 gives a minimal darkness of 0.5.
        float minimalDarkness = (float) profileManager.getIntValue(ProfileController.KEY_THEATER_BRIGHTNESS) / (float) 100;

        // Delay and speed are passed on as the stored integers converted to float, without
        // scaling.
        float theaterDelay = (float) profileManager.getIntValue(ProfileController.KEY_THEATER_DELAY);
        float theaterSpeed = (float) profileManager.getIntValue(ProfileController.KEY_THEATER_SPEED);

        backgroundNode = new BackgroundNode(1, displayFactory.getStandardCube(), displayFactory.getStandardSphere(), (BackgroundProgram) ProgramManager.SINGLETON.getProgram("BackgroundProgram"), backgroundTextureLoader, highResolution, theaterDelay, theaterSpeed, minimalDarkness);
        serviceBeans.add(backgroundNode);
        pivotNode.addChild(backgroundNode);

        // Receives the clamped texture size, not the raw profile setting.
        mediaManager = new MediaManager(context, 100, mainTextureManager, audioManager, backgroundNode, backgroundTextureLoader, fovControlInterface, backgroundTextureLoader.getMaxTextureSize(), pivotNode);
        serviceBeans.add(mediaManager);
        pivotNode.addChild(mediaManager);

        // The view angle from the profile is applied once here; nothing else in this class changes
        // it.
        mediaManager.changeAngle(profileManager.getIntValue(ProfileController.KEY_UI_VIEW_ANGLE));
    }

    @Override
    public boolean isIgnoreHeadMovement() {
        // Delegates to the media manager, which is non-null from construction until shutdown.
        return mediaManager.isIgnoreHeadMovement();
    }

    @Override
    public boolean isLockHeadMovement() {
        return mediaManager.isLockHeadMovement();
    }

    /**
     * The -Z direction with w 1; multiplied by headView it gives the Daydream pointing direction.
     */
    private static final float[] FORWARD = {0, 0, -1, 1};

    @Override
    public Response logic(float[] heading, float[] forward, final float[] headView, final float[] xyz, float frameTimeDelta) {

        // On Daydream the controller node is reset, moved to heading and rotated by headView.
        // forward is overwritten in the caller's array, so the ray cast below follows the
        // controller, not the value passed in.
        if (isDayDream()) {
            dayDreamControllerNode.identity();
            dayDreamControllerNode.translate(heading[0], heading[1], heading[2]);
            dayDreamControllerNode.rotate(headView);
            Matrix.multiplyMV(forward, 0, headView, 0, FORWARD, 0);
            dayDreamControllerLaserNode.identity();
            dayDreamControllerLaserNode.translate(0, 0, -0.075f);
            // With frameTimeDelta 0.02 each frame moves the variance by 0.005. Shrinking from 1,
            // it drops below 0.98 around the fifth frame, is clamped to 0.98 and starts growing;
            // on reaching 1 it is clamped and shrinks again.
            if (dayDreamLaserVarianceGrow) {
                dayDreamLaserVariance += dayDreamLaserVarianceUnit * frameTimeDelta;
                if (dayDreamLaserVariance >= 1f) {
                    dayDreamLaserVarianceGrow = false;
                    dayDreamLaserVariance = 1f;
                }
            } else {
                dayDreamLaserVariance -= dayDreamLaserVarianceUnit * frameTimeDelta;
                if (dayDreamLaserVariance < 0.98f) {
                    dayDreamLaserVarianceGrow = true;
                    dayDreamLaserVariance = 0.98f;
                }
            }

            // The controller and its child laser are hidden while eye mode is enabled.
            dayDreamControllerNode.setHidden(mediaManager.isEyeModeEnabled());
        }

        // Check for background loading errors
        if (backgroundTextureLoader.hasError() && !sceneManager.topIs("MessageScene")) {
            while (backgroundTextureLoader.hasError()) {
                mediaManager.addMessage(new Msg("Texture Error", backgroundTextureLoader.getError()));
            }
            mediaManager.setBook(MessageScene.Books.CUSTOM);
            sceneManager.push("MessageScene");
        }

        // The real pressed button, read once per frame; hover dwell below may replace NONE with a
        // synthetic TAP.
        VirtualButtons virtualButtons = controller.getState().getPressedButton();

        Response response = Response.NOOP;

        TextCache.SINGLETON.cycle();

        boolean comfortRequired = sceneManager.isComfortRequired();
        mediaManager.setComfortEnabled(comfortRequired);

        mediaManager.ping();

        // On Daydream the background always gets true here, whatever the comfort setting.
        backgroundNode.update(frameTimeDelta, mediaManager.isComfortEnabled() || isDayDream());

        // Without this clear, hits from the previous frame would stay in the reused set and could
        // win first().
        hitTestSet.clear();
        // Calculate the intersection point.
        rootNode.hitTest(identity, false, new Ray(new Vector3f(heading[0], heading[1], heading[2]), new Vector3f(forward[0], forward[1], forward[2])), hitTestSet);

        if (!hitTestSet.isEmpty()) {
            // Sort by distance

            HitTestResult hitTestResult = hitTestSet.first();

            // Dayreaming
            if (dayDreamControllerLaserNode != null) {
                // Example: length 1, a hit at 3 and delta 0.1 grow the laser by 0.125 per frame.
                // If the hit is nearer, or a step overshoots it, the length snaps to the hit
                // distance.
                if (dayDreamLaserLength < hitTestResult.getDistance()) {
                    dayDreamLaserLength += dayDreamLaserGrowth * frameTimeDelta;
                }
                if (dayDreamLaserLength > hitTestResult.getDistance()) {
                    dayDreamLaserLength = hitTestResult.getDistance();
                }
            }

            // Same node as last frame: with no real button pressed, a TAP is synthesized when
            // adjustRate reports true and either click-on-pop is on or the node pops on view. A
            // different node restarts the rate at 0, so dwell never carries over between nodes.
            if (hitTestResult.getNode().getIdentity() == renderState.getOverIdentity()) {
                // if not already pressed, but still hovering
                if (virtualButtons == VirtualButtons.NONE &&

                        renderState.adjustRate(frameTimeDelta) &&

                        // if want to auto press on hover
                        (environmentProfile.isClickOnPop() || hitTestResult.getNode().isPopOnView())
                ) {
                    virtualButtons = VirtualButtons.TAP;
                }
            } else {
                renderState.setOverIdentity(hitTestResult.getNode().getIdentity());
                renderState.setOverRate(0f);
            }

            cursor.setHidden(false);
            cursor.setLocation(hitTestResult.getPoint().getX(), hitTestResult.getPoint().getY(), hitTestResult.getPoint().getZ());
            // It should always be in world space
            float a = (float) Math.toDegrees(xyz[1]);
            cursor.rotate(a, 0, 1, 0);

            sceneManager.highlightTarget(hitTestResult.getNode());

            // Only interaction-enabled nodes get the press, and quick-index nodes go through
            // quickPressed. Every response except WrongContext clears the button, so WrongContext
            // lets the press fall through to screenTapped below.
            if (virtualButtons != VirtualButtons.NONE && hitTestResult.getNode().isInteractionEnabled()) {
                SceneFrameResponse sceneFrameResponse;
                if (hitTestResult.getNode().isEnableQuickIndex()) {
                    sceneFrameResponse = sceneManager.quickPressed(virtualButtons, hitTestResult.getNode(), hitTestResult.getUv());
                } else {
                    sceneFrameResponse = sceneManager.buttonPressed(virtualButtons, hitTestResult.getNode(), hitTestResult.getUv());
                }

                switch (sceneFrameResponse.getType()) {
                    case NoOP:
                        virtualButtons = VirtualButtons.NONE;
                        break;
                    case Pop:
                        sceneManager.pop();
                        virtualButtons = VirtualButtons.NONE;
                        break;
                    case Push:
                        sceneManager.push(sceneFrameResponse.getSceneName());
                        virtualButtons = VirtualButtons.NONE;
                        break;
                    case StopVr:
                        shutdown.set(true);
                        virtualButtons = VirtualButtons.NONE;
                        break;
                    case ReCenter:
                        // CENTER is returned to the caller; the button is cleared so the press is
                        // not passed on again.
                        response = Response.CENTER;
                        virtualButtons = VirtualButtons.NONE;
                        break;
                    case WrongContext:
                        break;
                    default:
                        virtualButtons = VirtualButtons.NONE;
                }
            }

        } else {
            // Without a hit the laser shrinks at dayDreamLaserDecay and can step below 0.25 once;
            // for example 0.26 with delta 0.1 becomes 0.185, and the next frame clamps it to 0.25.
            if (dayDreamControllerLaserNode != null) {
                if (dayDreamLaserLength > 0.25f) {
                    dayDreamLaserLength -= dayDreamLaserDecay * frameTimeDelta;
                } else if (dayDreamLaserLength < 0.25f) {
                    dayDreamLaserLength = 0.25f;
                }
            }
            sceneManager.highlightTarget(null);
            // Resets the dwell state, so hovering starts over with the next hit.
            renderState.setOverIdentity(-1);
            renderState.setOverRate(0f);
            cursor.setHidden(true);
        }

        if (dayDreamControllerLaserNode != null) {
            // The node is non-null only in Daydream mode, where identity and translate above have
            // already reset its transform this frame; with length 2 and variance 0.99 the Z scale
            // is 1.98.
            dayDreamControllerLaserNode.scale(1, 1, dayDreamLaserLength * dayDreamLaserVariance);
        }

        // If a button was pressed, but it didn't hit anything
        if (virtualButtons != VirtualButtons.NONE) {
            // Pass it to the current scene.
            SceneFrameResponse sceneFrameResponse = sceneManager.screenTapped(virtualButtons, 0);
            // Also reached when the hit node had interaction disabled or the scene answered
            // WrongContext. On Cardboard a tap the scene answers with NoOP recenters the view;
            // response types not listed here are ignored.
            switch (sceneFrameResponse.getType()) {
                case NoOP:
                    if (getEnvironmentProfile().getDevice() == EnvironmentProfile.Device.CARDBOARD) {
                        response = Response.CENTER;
                    }
                    break;
                case Pop:
                    sceneManager.pop();
                    break;
                case Push:
                    sceneManager.push(sceneFrameResponse.getSceneName());
                    break;
            }
        }

        // Pending messages, an error message or a book bring up MessageScene unless it is already
        // on top. When no book is set, messages choose CUSTOM, and only an error alone chooses
        // ERROR.
        if ((mediaManager.hasMessages() || mediaManager.hasErrorMessage() || mediaManager.hasBook()) && !sceneManager.topIs("MessageScene")) {
            if(!mediaManager.hasBook()) {
                if (mediaManager.hasMessages()) {
                    mediaManager.addBook(MessageScene.Books.CUSTOM);
                } else {
                    mediaManager.addBook(MessageScene.Books.ERROR);
                }
            }
            sceneManager.push("MessageScene");
        }

        SceneFrameResponse sceneFrameResponse;

        // After a Pop, Push or PopPush, frame runs again so the new top scene also advances in
        // this same tick; any other response type ends the loop.
        do {
            sceneFrameResponse = sceneManager.frame(frameTimeDelta, renderState);
            switch (sceneFrameResponse.getType()) {
                case Pop:
                    sceneManager.pop();
                    continue;
                case Push:
                    sceneManager.push(sceneFrameResponse.getSceneName());
                    continue;
                case PopPush:
                    sceneManager.pop();
                    sceneManager.push(sceneFrameResponse.getSceneName());
                    continue;
                default:
                    break;
            }
            break;
        } while (true);

        return response;
    }

    @Override
    public void render(float[] eyeView, float[] projection, boolean leftEye) {

        // Both resets run for each eye before that eye is selected, so state from the other eye's
        // pass does not carry over.
        renderState.alterTransparancyState(false);
        renderState.reset();

        if (leftEye) {
            renderState.left();
        } else {
            renderState.right();
        }

        // rootNode is null after shutdown, so a late render call draws nothing.
        if (rootNode != null) {
            rootNode.render(eyeView, identity, projection, false, renderState);
        }
    }

    @Override
    public EnvironmentProfile getEnvironmentProfile() {
        return environmentProfile;
    }

    @Override
    public void shutdown() {

        // Services are taken down first. Textures, the text cache, shapes and shader programs are
        // torn down next, and the node tree, scene manager and media manager last. Nulling the
        // fields makes render skip the tree and pause skip the media manager afterwards.
        serviceBeans.serviceDown();
        backgroundTextureLoader = null;

        mainTextureManager.tear();

        TextCache.SINGLETON.shutdown();

        // Cleanup our cubes and other items.
        displayFactory.shutdown();
        displayFactory = null;

        ProgramManager.SINGLETON.tear();

        pivotNode = null;

        rootNode.shutdown();
        rootNode = null;

        sceneManager.shutdown();
        renderState = null;

        mediaManager.selfShutdown();
        mediaManager = null;

    }

    /**
     * Logic reads this controller's pressed-button state every frame.
     */
    public VirtualController getController() {
        return controller;
    }

}
