/*
 * Builds and runs the in-VR player overlay: a curved icon bar, sliders for volume, brightness and
 * playback position, and two text nodes. The constructor decides which controls exist from profile
 * settings, the viewing flag and a purchase check. Button presses either call the shared
 * MediaManager and return NOOP, or return a SceneFrameResponse naming another scene. Each frame
 * fades the overlay after idle time, cycles the info text between media status, clock and battery,
 * and shows or hides playback controls to match the media state. Quick taps on the sliders turn
 * the tap location into a rate and push it back to the media manager.
 */
package com.calvotix.mobilevrstation.vr.scenes;

import android.text.format.DateFormat;

import com.calvotix.h8graph.managers.MainTextureManager;
import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.h8graph.nodes.events.NodeInteractionListener;
import com.calvotix.h8graph.nodes.events.NodeStringListener;
import com.calvotix.h8graph.primitives.Point2f;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.PlayerActivity;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.activities.utils.PurchaseManager;
import com.calvotix.mobilevrstation.profile.ProfileController;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.profile.options.PresetListOption;
import com.calvotix.mobilevrstation.sources.shared.ConfigRequest;
import com.calvotix.mobilevrstation.vr.controller.VirtualButtons;
import com.calvotix.mobilevrstation.vr.displays.PlayerDisplay;
import com.calvotix.mobilevrstation.vr.factories.DisplayFactory;
import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;
import com.calvotix.mobilevrstation.vr.manager.MediaManager;
import com.calvotix.mobilevrstation.vr.media.MediaSpeedTypes;
import com.calvotix.mobilevrstation.vr.nodes.components.BlockIconNode;
import com.calvotix.mobilevrstation.vr.nodes.components.RowNode;
import com.calvotix.mobilevrstation.vr.nodes.components.SliderNode;
import com.calvotix.mobilevrstation.vr.nodes.components.TextNode;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinition;
import com.calvotix.mobilevrstation.vr.presets.PresetManager;
import com.calvotix.mobilevrstation.vr.programs.BlockIconProgram;
import com.calvotix.mobilevrstation.vr.programs.ProgramManager;
import com.calvotix.mobilevrstation.vr.programs.SliderProgram;
import com.calvotix.mobilevrstation.vr.programs.TextProgram;

import java.util.Date;

public class PlayerScene extends AbstractScene<PlayerDisplay> {

    public static final String KEY = "Player";

    /**
     * Negative quick indexes attached to the sliders; quickPressed switches on them to tell which
     * slider was tapped.
     */
    public static final int QUICK_POSITION = -500;
    public static final int QUICK_VOLUME = -501;
    public static final int QUICK_BRIGHTNESS = -502;

    /**
     * Null when the scene is built in viewing mode; every later use checks for null first.
     */
    private final SliderNode volumeSlider;

    /**
     * Play and stop are always built, so frame can hide and show them without null checks.
     */
    private BlockIconNode playButton;

    private BlockIconNode stopButton;

    /**
     * Slow and fast stay null unless the speed option is on; frame checks for null before hiding
     * them.
     */
    private BlockIconNode slowButton;

    private BlockIconNode fastButton;

    /**
     * Null in viewing mode; otherwise it is added to the shelf but starts invisible.
     */
    private final SliderNode brightnessSlider;

    /**
     * iconTextNode shows the label of the highlighted icon; infoTextNode rotates status, clock and
     * battery text.
     */
    private TextNode iconTextNode;
    private TextNode infoTextNode;

    private final SliderNode positionSlider;

    /**
     * -1 means the info cycle is idle; the first advance computes (-1 + 1) % 3 = 0, the status
     * text.
     */
    private int currentInfoMode = -1;
    /**
     * Countdown in seconds until the info text moves to its next mode; zero forces an immediate
     * update.
     */
    private float currentInfoDelay = 0;

    /**
     * Last node passed to highlightTarget; while it is non-null, frame keeps the overlay fully
     * visible.
     */
    private BaseNode highlightedNode = null;
    private float timeSinceHighlight = 0;
    /**
     * Overlay alpha, from 1 down to visibleToRateValue; timeToHide is the idle time in seconds
     * before fading starts.
     */
    private float visibleRateValue = 1f;
    private float timeToHide = 5f;
    /**
     * Lowest alpha the fade may reach, set once in the constructor.
     */
    private float visibleToRateValue = 0f;

    private MediaManager mediaManager;

    /**
     * viewing is a boxed Boolean and is unboxed in several conditions below, so it must be
     * non-null.
     */
    public PlayerScene(
            final PlayerDisplay playerDisplay,
            final DisplayFactory displayFactory,
            final ProgramManager programManager,
            final MainTextureManager textureManager,
            final MediaManager mediaManager,
            Boolean viewing) {
        super(playerDisplay, KEY);

        final ProfileManager profileManager = ProfileManager.SINGLETON;
        final int favMode = profileManager.getIntValue(PresetListOption.FAVORITE);
        final boolean showBrowse = profileManager.getIntValue(ProfileController.KEY_UI_CONTENT) == 1;
        final boolean showHelp = profileManager.getIntValue(ProfileController.KEY_UI_HELP) == 1;
        final boolean showSpeed = profileManager.getIntValue(ProfileController.KEY_UI_SPEED) == 1;
        final boolean showHistory = profileManager.getIntValue(ProfileController.KEY_UI_PLAYBACK) == 1;
        final boolean showNext = profileManager.getIntValue(ProfileController.KEY_UI_NAV) == 1;
        final int playerPosition = profileManager.getIntValue(ProfileController.KEY_UI_PLAYER_POSITION);

        // The profile value is treated as a percentage: a setting of 30 gives a floor of 0.3. In
        // viewing mode the floor is 0, so the overlay can fade out completely.
        visibleToRateValue = (viewing ? 0 : profileManager.getIntValue(ProfileController.KEY_UI_PLAYER_VISIBILITY)) * 0.01f;

        this.mediaManager = mediaManager;

        float iconBarAngle = 0f;
        float iconBarArc = 0f;

        final RowNode iconBar = playerDisplay.getIconBar();

        // The volume slider is the first thing added to the shelf, and the position slider arc
        // below is trimmed when it exists.
        if (!viewing) {
            volumeSlider = new SliderNode(0, (SliderProgram) programManager.getProgram("SliderProgram"), true, displayFactory, 0.5f, 1f);
            volumeSlider.setQuickIndex(QUICK_VOLUME);
            volumeSlider.setEnableQuickIndex(true);
            iconBar.addToShelf(volumeSlider);
        } else {
            volumeSlider = null;
        }


        // Do all the icons for the top shelf

        final BlockIconProgram blockIconProgram = (BlockIconProgram) programManager.getProgram("BlockIconProgram");

        // The exit icon exists only outside viewing mode; pressing it returns STOP_VR rather than
        // naming a scene.
        if (!viewing) {
            final BlockIconNode exitIcon = new BlockIconNode(0, displayFactory.getStandardIcon(), blockIconProgram, textureManager.getTexture("atlas"), BlockIconNode.Icons.HOME);
            iconBar.addToShelf(exitIcon);
            exitIcon.setPressListener(new NodeInteractionListener<SceneFrameResponse>() {
                @Override
                public SceneFrameResponse execute(BaseNode node, Point2f cursor) {
                    return SceneFrameResponse.STOP_VR;
                }
            });
            // Each label is resolved once here and captured by its getter, so the getter does no
            // lookup per highlight.
            final String exitTextString = CommonReferences.applicationContext.getString(R.string.vr_act_exit);
            exitIcon.setStringGetter(new NodeStringListener<BlockIconNode>() {
                @Override
                public String execute(BlockIconNode target) {
                    return exitTextString;
                }
            });
        }

        // The settings icon is always present and asks for the "Settings" scene.
        final BlockIconNode settingsIcon = new BlockIconNode(0, displayFactory.getStandardIcon(), blockIconProgram, textureManager.getTexture("atlas"), BlockIconNode.Icons.CONFIG);
        iconBar.addToShelf(settingsIcon);
        settingsIcon.setPressListener(new NodeInteractionListener<SceneFrameResponse>() {
            @Override
            public SceneFrameResponse execute(BaseNode node, Point2f cursor) {
                return new SceneFrameResponse("Settings");
            }
        });
        final String settingsTextString = CommonReferences.applicationContext.getString(R.string.vr_act_settings);
        settingsIcon.setStringGetter(new NodeStringListener<BlockIconNode>() {
            @Override
            public String execute(BlockIconNode target) {
                return settingsTextString;
            }
        });

        // Help selects the welcome book on the media manager before asking for the MessageScene,
        // so that scene has a book ready when it opens.
        if (showHelp) {
            final BlockIconNode helpIcon = new BlockIconNode(0, displayFactory.getStandardIcon(), blockIconProgram, textureManager.getTexture("atlas"), BlockIconNode.Icons.QUESTION);
            helpIcon.setPressListener(new NodeInteractionListener<SceneFrameResponse>() {
                @Override
                public SceneFrameResponse execute(BaseNode node, Point2f cursor) {
                    mediaManager.setBook(MessageScene.Books.WELCOME);
                    return new SceneFrameResponse("MessageScene");
                }
            });
            iconBar.addToShelf(helpIcon);
            final String helpTextString = CommonReferences.applicationContext.getString(R.string.vr_act_help);
            helpIcon.setStringGetter(new NodeStringListener<BlockIconNode>() {
                @Override
                public String execute(BlockIconNode target) {
                    return helpTextString;
                }
            });
        }

        // Do all the buttons for the media info icons

        playButton = new BlockIconNode(0, displayFactory.getStandardIcon(), blockIconProgram, textureManager.getTexture("atlas"), BlockIconNode.Icons.PLAY);
        // Press toggles play/pause in the media manager. The icon swaps between PLAY and PAUSE in
        // frame, but the label stays the play string.
        playButton.setPressListener(new NodeInteractionListener<SceneFrameResponse>() {
            @Override
            public SceneFrameResponse execute(BaseNode node, Point2f cursor) {
                mediaManager.playPause();
                return SceneFrameResponse.NOOP;
            }
        });
        iconBar.addToShelf(playButton);
        final String playTextString = CommonReferences.applicationContext.getString(R.string.vr_act_play);
        playButton.setStringGetter(new NodeStringListener<BlockIconNode>() {
            @Override
            public String execute(BlockIconNode target) {
                return playTextString;
            }
        });

        // Stop is hidden by frame unless something is playing.
        stopButton = new BlockIconNode(0, displayFactory.getStandardIcon(), blockIconProgram, textureManager.getTexture("atlas"), BlockIconNode.Icons.STOP);
        stopButton.setPressListener(new NodeInteractionListener<SceneFrameResponse>() {
            @Override
            public SceneFrameResponse execute(BaseNode node, Point2f cursor) {
                mediaManager.stop();
                return SceneFrameResponse.NOOP;
            }
        });
        iconBar.addToShelf(stopButton);
        final String stopTextString = CommonReferences.applicationContext.getString(R.string.vr_act_stop);
        stopButton.setStringGetter(new NodeStringListener<BlockIconNode>() {
            @Override
            public String execute(BlockIconNode target) {
                return stopTextString;
            }
        });

        // Navigation options
        if (showBrowse) {
            // Shown only when the content UI option is 1; asks for the "Sources" scene.
            final BlockIconNode cloud = new BlockIconNode(0, displayFactory.getStandardIcon(), blockIconProgram, textureManager.getTexture("atlas"), BlockIconNode.Icons.CLOUD);
            iconBar.addToShelf(cloud);
            cloud.setPressListener(new NodeInteractionListener<SceneFrameResponse>() {
                @Override
                public SceneFrameResponse execute(BaseNode node, Point2f cursor) {
                    return new SceneFrameResponse("Sources");
                }
            });
            final String pagesTextString = CommonReferences.applicationContext.getString(R.string.vr_act_browse);
            cloud.setStringGetter(new NodeStringListener<BlockIconNode>() {
                @Override
                public String execute(BlockIconNode target) {
                    return pagesTextString;
                }
            });
        }

        // The previous and next buttons are both controlled by the same nav option, so they appear
        // or disappear together.
        if (showNext) {
            final BlockIconNode prevButton = new BlockIconNode(0, displayFactory.getStandardIcon(), blockIconProgram, textureManager.getTexture("atlas"), BlockIconNode.Icons.RW);
            iconBar.addToShelf(prevButton);
            prevButton.setPressListener(new NodeInteractionListener<SceneFrameResponse>() {
                @Override
                public SceneFrameResponse execute(BaseNode node, Point2f cursor) {
                    mediaManager.prev();
                    return SceneFrameResponse.NOOP;
                }
            });
            final String prevButtonString = CommonReferences.applicationContext.getString(R.string.vr_act_previous);
            prevButton.setStringGetter(new NodeStringListener<BlockIconNode>() {
                @Override
                public String execute(BlockIconNode target) {
                    return prevButtonString;
                }
            });
        }

        if (showNext) {
            final BlockIconNode nextButton = new BlockIconNode(0, displayFactory.getStandardIcon(), blockIconProgram, textureManager.getTexture("atlas"), BlockIconNode.Icons.FF);
            iconBar.addToShelf(nextButton);
            nextButton.setPressListener(new NodeInteractionListener<SceneFrameResponse>() {
                @Override
                public SceneFrameResponse execute(BaseNode node, Point2f cursor) {
                    mediaManager.next();
                    return SceneFrameResponse.NOOP;
                }
            });
            final String nextButtonString = CommonReferences.applicationContext.getString(R.string.vr_act_next);
            nextButton.setStringGetter(new NodeStringListener<BlockIconNode>() {
                @Override
                public String execute(BlockIconNode target) {
                    return nextButtonString;
                }
            });
        }

        // Projection options
        if (showHistory) {
            // Shown only when the playback UI option is 1; asks for the "Projections" scene.
            final BlockIconNode historyIcon = new BlockIconNode(0, displayFactory.getStandardIcon(), blockIconProgram, textureManager.getTexture("atlas"), BlockIconNode.Icons.PLAYBACKS);
            iconBar.addToShelf(historyIcon);
            historyIcon.setPressListener(new NodeInteractionListener<SceneFrameResponse>() {
                @Override
                public SceneFrameResponse execute(BaseNode node, Point2f cursor) {
                    return new SceneFrameResponse("Projections");
                }
            });
            final String historyTextString = CommonReferences.applicationContext.getString(R.string.vr_act_projections);
            historyIcon.setStringGetter(new NodeStringListener<BlockIconNode>() {
                @Override
                public String execute(BlockIconNode target) {
                    return historyTextString;
                }
            });
        }

        // A favorite value of -2 leaves out the button. -1 uses the built-in 180 LR preset. Any
        // other value is looked up with DOME_LR as the fallback type.
        if (favMode != -2) {
            final PresetDefinition presetDefinition;

            final BlockIconNode favModeButton = new BlockIconNode(0, displayFactory.getStandardIcon(), blockIconProgram, textureManager.getTexture("atlas"), BlockIconNode.Icons.FAVORITE_PLAYBACK);
            iconBar.addToShelf(favModeButton);

            if (favMode == -1) {
                presetDefinition = PresetManager.SINGLETON.getPreset(PresetManager.PRESET_180_LR);
            } else {
                presetDefinition = PresetManager.SINGLETON.getPresetWithFallback(favMode, PlaybackType.DOME_LR);
            }
            // The request is built once here, so every press applies the same preset chosen at
            // construction time.
            final ConfigRequest favRequest = new ConfigRequest(presetDefinition);

            // The label is the preset's own name rather than a string resource.
            favModeButton.setStringGetter(new NodeStringListener<BlockIconNode>() {
                @Override
                public String execute(BlockIconNode target) {
                    return presetDefinition.getName();
                }
            });

            favModeButton.setPressListener(new NodeInteractionListener<SceneFrameResponse>() {
                @Override
                public SceneFrameResponse execute(BaseNode node, Point2f cursor) {
                    mediaManager.handleConfigurationRequest(favRequest);
                    return SceneFrameResponse.NOOP;
                }
            });
        }

        // The eye icon is always present and asks for the "Eye" scene.
        final BlockIconNode eyeIcon = new BlockIconNode(0, displayFactory.getStandardIcon(), blockIconProgram, textureManager.getTexture("atlas"), BlockIconNode.Icons.EYE);
        iconBar.addToShelf(eyeIcon);
        final String eyeTextString = CommonReferences.applicationContext.getString(R.string.vr_act_eye);
        eyeIcon.setStringGetter(new NodeStringListener<BlockIconNode>() {
            @Override
            public String execute(BlockIconNode target) {
                return eyeTextString;
            }
        });
        eyeIcon.setPressListener(new NodeInteractionListener<SceneFrameResponse>() {
            @Override
            public SceneFrameResponse execute(BaseNode node, Point2f cursor) {
                return new SceneFrameResponse("Eye");
            }
        });

        // The store icon is added only when isPurchased returns true for this product key.
        if (PurchaseManager.isPurchased("mvrs.premium")) {
            final BlockIconNode storeIcon = new BlockIconNode(0, displayFactory.getStandardIcon(), blockIconProgram, textureManager.getTexture("atlas"), BlockIconNode.Icons.STORE);
            iconBar.addToShelf(storeIcon);

            final String storeTextString = CommonReferences.applicationContext.getString(R.string.vr_act_store);
            storeIcon.setStringGetter(new NodeStringListener<BlockIconNode>() {
                @Override
                public String execute(BlockIconNode target) {
                    return storeTextString;
                }
            });
            storeIcon.setPressListener(new NodeInteractionListener<SceneFrameResponse>() {
                @Override
                public SceneFrameResponse execute(BaseNode node, Point2f cursor) {
                    return new SceneFrameResponse("Store");
                }
            });
        }

        // The local variable shadows the field and is then stored in it, so frame can hide the
        // button later. A press toggles SLOW against STANDARD; from FAST it goes straight to SLOW.
        if (showSpeed) {
            final BlockIconNode slowButton = new BlockIconNode(0, displayFactory.getStandardIcon(), blockIconProgram, textureManager.getTexture("atlas"), BlockIconNode.Icons.SLOW);
            iconBar.addToShelf(slowButton);
            this.slowButton = slowButton;
            this.slowButton.setPressListener(new NodeInteractionListener<SceneFrameResponse>() {
                @Override
                public SceneFrameResponse execute(BaseNode node, Point2f cursor) {
                    mediaManager.setSpeed(mediaManager.getSpeed() == MediaSpeedTypes.SLOW ? MediaSpeedTypes.STANDARD : MediaSpeedTypes.SLOW);
                    return SceneFrameResponse.NOOP;
                }
            });
            final String slowStringValue = CommonReferences.applicationContext.getString(R.string.vr_act_slow);
            this.slowButton.setStringGetter(new NodeStringListener<BlockIconNode>() {
                @Override
                public String execute(BlockIconNode target) {
                    return slowStringValue;
                }
            });
        }

        // Mirror of the slow button: a press toggles FAST against STANDARD, and from SLOW it goes
        // straight to FAST.
        if (showSpeed) {
            final BlockIconNode fastButton = new BlockIconNode(0, displayFactory.getStandardIcon(), blockIconProgram, textureManager.getTexture("atlas"), BlockIconNode.Icons.FAST);
            iconBar.addToShelf(fastButton);
            this.fastButton = fastButton;
            this.fastButton.setPressListener(new NodeInteractionListener<SceneFrameResponse>() {
                @Override
                public SceneFrameResponse execute(BaseNode node, Point2f cursor) {
                    mediaManager.setSpeed(mediaManager.getSpeed() == MediaSpeedTypes.FAST ? MediaSpeedTypes.STANDARD : MediaSpeedTypes.FAST);
                    return SceneFrameResponse.NOOP;
                }
            });
            final String fastStringValue = CommonReferences.applicationContext.getString(R.string.vr_act_fast);
            this.fastButton.setStringGetter(new NodeStringListener<BlockIconNode>() {
                @Override
                public String execute(BlockIconNode target) {
                    return fastStringValue;
                }
            });
        }

        if (!viewing) {
            // Only the quick-tap path below moves this slider. Nothing here reads its rate back
            // into media or the display.
            brightnessSlider = new SliderNode(0, (SliderProgram) programManager.getProgram("SliderProgram"), true, displayFactory, 0.5f, 1f);
            brightnessSlider.setQuickIndex(QUICK_BRIGHTNESS);
            brightnessSlider.setEnableQuickIndex(true);
            brightnessSlider.setVisible(false);
            iconBar.addToShelf(brightnessSlider);
        } else {
            brightnessSlider = null;
        }

        // The profile position is scaled by half a unit per step; a setting of 2 puts the bar at y
        // = 1.0.
        final float adjustedVertical = playerPosition * 0.5f;

        iconBar.setLocation(0f, adjustedVertical, 0f);

        // Called after the last addToShelf, so the starting angle and arc read below come from the
        // full set of icons.
        iconBar.surround();

        // Text
        final TextProgram textProgram = (TextProgram) programManager.getProgram("TextProgram");
        // The text nodes are added as plain children of the shelf, not through addToShelf, so they
        // do not take icon slots.
        iconTextNode = new TextNode(200, displayFactory.getTextGeometry(), textProgram);
        iconBar.getShelf().addChild(iconTextNode);
        iconTextNode.setHidden(true);

        infoTextNode = new TextNode(201, displayFactory.getTextGeometry(), textProgram);
        iconBar.getShelf().addChild(infoTextNode);
        infoTextNode.setHidden(false);

        // Offsets the info text below and along z from the shelf origin; it stays there, unlike
        // the icon label, which is moved on each highlight.
        infoTextNode.translate(0, -0.55f, -4f);

        iconBarAngle = iconBar.getStartingAngle();
        iconBarArc = iconBar.getArc();

        // With a volume slider on the shelf, the start angle moves back by one ICON_ANGLE and the
        // arc shrinks by two. An arc of A becomes A - 2·ICON_ANGLE.
        if (volumeSlider != null) {
            iconBarAngle -= RowNode.ICON_ANGLE;
            iconBarArc -= RowNode.ICON_ANGLE * 2.0f;
        }

        // The position slider is added to the display, not the icon bar, and takes the arc
        // computed above.
        positionSlider = new SliderNode(220, (SliderProgram) programManager.getProgram("SliderProgram"), false, displayFactory, iconBarAngle, iconBarArc, 4f, 0.5f);
        positionSlider.setQuickIndex(QUICK_POSITION);
        positionSlider.setEnableQuickIndex(true);

        // The position slider sits 0.875 above the bar and the recenter node 0.5 above that. With
        // a bar at y = 1.0, the slider is at 1.875 and the recenter node at 2.375.
        positionSlider.setLocation(0f, adjustedVertical + 0.875f, 0f);

        playerDisplay.addChild(positionSlider);

        playerDisplay.getRecenterNode().setLocation(0f, positionSlider.getLocation().getY() + 0.5f, 0f);
    }

    /**
     * Resets the fade so the overlay comes back fully opaque with a fresh idle timer each time it
     * is shown.
     */
    @Override
    public void beforeShow() {
        super.beforeShow();
        visibleRateValue = 1f;
        timeSinceHighlight = 0f;
    }

    /**
     * Same reset on hide, so a later show never starts with a partly faded overlay.
     */
    @Override
    public void afterHide() {
        super.afterHide();
        visibleRateValue = 1f;
        timeSinceHighlight = 0f;
    }

    /**
     * Updates the hover label only when the highlighted node changes. Moving from a node to null
     * hides it; the same target again does nothing; a new BlockIconNode with a string getter shows
     * its label. highlightedNode is always updated, and frame reads it to hold the overlay
     * visible.
     */
    @Override
    public void highlightTarget(BaseNode target) {

        // No longer in icon range
        if (target == null && highlightedNode != null) {
            iconTextNode.setHidden(true);
        } else if (target != highlightedNode) {
            // We selected something different than before
            // Confirm this is an icon
            if (target instanceof BlockIconNode) {
                final BlockIconNode iconNode = (BlockIconNode) target;
                // Icons without a string getter leave the label as it was.
                if (iconNode.getStringGetter() != null) {
                    // Now get the string from the target
                    String result = iconNode.getStringGetter().execute(iconNode);
                    iconTextNode.setHidden(false);
                    iconTextNode.setText(result, false);
                    // Position the string
                    BaseNode.copyMatrix(iconNode.getLocalMatrix(), iconTextNode.getLocalMatrix());
                    iconTextNode.translate(0, -(iconNode.getNodeHeight() * 1f), 0.1f);
                }
            }
        }

        highlightedNode = target;
    }

    @Override
    public SceneFrameResponse frame(float delta, RenderState renderState) {

        // The base frame runs first, and its response is returned unchanged after the overlay
        // updates.
        final SceneFrameResponse response = super.frame(delta, renderState);

        switch (mediaManager.getPlaybackMode()) {
            // With no playback mode the overlay stays fully visible and the idle timer never
            // starts.
            case None:
                timeSinceHighlight = 0f;
                visibleRateValue = 1f;
                break;
            default:
                if (highlightedNode != null) {
                    timeSinceHighlight = 0f;
                    visibleRateValue = 1f;
                } else {
                    // After 5 idle seconds, alpha drops by 0.5 per second until it reaches the
                    // floor; going from 1 to a 0.3 floor takes 1.4 s. The timer is clamped to
                    // timeToHide, so every later frame pushes it past the limit again and keeps
                    // the fade going.
                    timeSinceHighlight += delta;
                    if (timeSinceHighlight > timeToHide) {
                        timeSinceHighlight = timeToHide;
                        if (visibleRateValue > visibleToRateValue) {
                            visibleRateValue -= (0.5f * delta);
                            if (visibleRateValue < visibleToRateValue) {
                                visibleRateValue = visibleToRateValue;
                            }
                        }
                    }
                }
                break;
        }

        boolean stopEnabled = false;
        boolean playEnabled = false;
        boolean positionEnabled = false;

        // The fade value is applied as the global alpha for this frame's rendering.
        renderState.setGlobalAlpha(visibleRateValue);

        // The info text cycles only while the overlay is nearly opaque (above 0.9). Every 1.5 s it
        // moves on: mode 0 shows media state, 1 the clock, 2 the battery.
        if (visibleRateValue > 0.9f) {
            currentInfoDelay -= delta;
            if (currentInfoDelay <= 0) {
                currentInfoDelay = 1.5f;
                currentInfoMode = (currentInfoMode + 1) % 3;

                infoTextNode.setHidden(false);
                switch (currentInfoMode) {
                    case 0:
                        // Any state not matched here leaves the previous status text in place.
                        // While playing, MPO and IMAGE media read "Viewing" and everything else
                        // reads "Playing".
                        switch (mediaManager.getState()) {
                            case READY:
                                infoTextNode.setText("Ready", false);
                                break;
                            case LOADING:
                                infoTextNode.setText("Loading", false);
                                break;
                            case ERROR:
                                infoTextNode.setText("Error", false);
                                break;
                            case PLAYING:
                                switch (mediaManager.getType()) {
                                    case MPO:
                                    case IMAGE:
                                        infoTextNode.setText("Viewing", false);
                                        break;
                                    default:
                                        infoTextNode.setText("Playing", false);
                                        break;
                                }
                                break;
                        }
                        break;
                    case 1:
                        // Android's getTimeFormat follows the device's 12/24-hour setting.
                        java.text.DateFormat dateFormat = DateFormat.getTimeFormat(CommonReferences.applicationContext);
                        infoTextNode.setText(dateFormat.format(new Date()), false);
                        break;
                    case 2:
                        // The %c with '%' appends a literal percent sign; a level of 85 shows
                        // "85%".
                        infoTextNode.setText(String.format("%d%c", PlayerActivity.batteryLevel, '%'), false);
                        break;
                }
            }
        } else {
            // Once the overlay fades below 0.9, the cycle goes idle and the text is hidden. The
            // next time it is visible, the delay of 0 and mode of -1 show the status text at once.
            if (currentInfoMode != -1) {
                currentInfoMode = -1;
                currentInfoDelay = 0f;
                infoTextNode.setHidden(true);

            }
        }

        // Controls are enabled only in the PLAYING state. Movie and Video enable stop, play and
        // position; Photo, SBS and Panorama enable only stop; any other mode or state leaves all
        // three off.
        switch (mediaManager.getState()) {
            case PLAYING:
                switch (mediaManager.getPlaybackMode()) {
                    case Movie:
                    case Video:
                        stopEnabled = true;
                        playEnabled = true;
                        positionEnabled = true;
                        break;
                    case Photo:
                    case SBS:
                    case Panorama:
                        stopEnabled = true;
                        break;
                }
                break;
            default:
                break;
        }

        // Each time a rate is set, start and end are pinned to the current rate; the same pattern
        // is used throughout this class.
        if (positionEnabled) {
            positionSlider.setCurrentRate(mediaManager.getPosition());
            positionSlider.setStartRate(positionSlider.getCurrentRate());
            positionSlider.setEndRate(positionSlider.getCurrentRate());
        }

        // Volume is read back from the media manager every frame, so the slider always shows the
        // media's own value, including after a quick tap.
        if (volumeSlider != null) {
            volumeSlider.setCurrentRate(mediaManager.getVolume());
            volumeSlider.setStartRate(volumeSlider.getCurrentRate());
            volumeSlider.setEndRate(volumeSlider.getCurrentRate());
        }

        stopButton.setHidden(!stopEnabled);
        playButton.setHidden(!playEnabled);

        // The icon tracks isPlaying every frame while play is enabled.
        if (playEnabled) {
            playButton.setIcon(mediaManager.isPlaying() ? BlockIconNode.Icons.PAUSE : BlockIconNode.Icons.PLAY);
        }

        // The speed buttons follow the play button's visibility, so they show only for Movie and
        // Video playback.
        if (slowButton != null) {
            slowButton.setHidden(!playEnabled);
        }

        if (fastButton != null) {
            fastButton.setHidden(!playEnabled);
        }

        positionSlider.setHidden(!positionEnabled);

        return response;
    }

    @Override
    public SceneFrameResponse quickPressed(VirtualButtons source, BaseNode target, Point2f location) {

        // Only TAP is handled; any other source returns WRONG_CONTEXT without consulting the base
        // class.
        if (source != VirtualButtons.TAP) return SceneFrameResponse.WRONG_CONTEXT;

        final SceneFrameResponse response = super.quickPressed(source, target, location);

        // Slider handling runs only when the base class returned NOOP, and it reads the target's
        // quick index, so a target is expected in that case.
        if (response == SceneFrameResponse.NOOP) {
            switch (target.getQuickIndex()) {
                case QUICK_BRIGHTNESS:

                    if (brightnessSlider != null) {
                        // Vertical sliders use 1 - y, so the top maps to 1: a tap at y = 0.25
                        // gives 0.75. Only the slider's rate changes for brightness.
                        brightnessSlider.setCurrentRate(1.0f - location.getY());
                        brightnessSlider.setStartRate(brightnessSlider.getCurrentRate());
                        brightnessSlider.setEndRate(brightnessSlider.getCurrentRate());
                    }

                    break;
                case QUICK_VOLUME:

                    if (volumeSlider != null) {
                        volumeSlider.setCurrentRate(1.0f - location.getY());
                        volumeSlider.setStartRate(volumeSlider.getCurrentRate());
                        volumeSlider.setEndRate(volumeSlider.getCurrentRate());

                        // Unlike brightness, the new volume rate is sent to the media manager.
                        mediaManager.setVolume(volumeSlider.getCurrentRate());
                    }

                    break;
                case QUICK_POSITION:
                    // Position uses 1 - x: a tap at x = 0.2 seeks to 0.8. The rate goes to the
                    // media manager, and frame keeps it in sync afterwards.
                    positionSlider.setCurrentRate(1.0f - location.getX());
                    positionSlider.setStartRate(positionSlider.getCurrentRate());
                    positionSlider.setEndRate(positionSlider.getCurrentRate());

                    mediaManager.setPosition(positionSlider.getCurrentRate());
                    break;
            }
        }

        return response;
    }

    /**
     * L1 and R1 nudge playback back or forward by one step and consume the tap. All other sources
     * go to the base class.
     */
    @Override
    public SceneFrameResponse screenTapped(VirtualButtons source, float strength) {
        switch (source) {
            case L1:
                mediaManager.nudgePosition(-1);
                return SceneFrameResponse.NOOP;
            case R1:
                mediaManager.nudgePosition(1);
                return SceneFrameResponse.NOOP;
            default:
                return super.screenTapped(source, strength);
        }
    }

    /**
     * Comfort is required while the overlay is above 1% alpha. With a nonzero visibility floor
     * such as 0.3, this always holds.
     */
    @Override
    public boolean isComfortRequired() {
        return visibleRateValue > 0.01f;
    }
}
