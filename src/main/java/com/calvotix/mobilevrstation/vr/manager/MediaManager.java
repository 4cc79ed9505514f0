/*
 * Loads and displays VR media: one video item and one image item are created up front, and
 * mediaItem points at whichever is playing, or at nothing. The play* methods queue a preset,
 * orientation and aspect ratio and start loading. Each later ping call applies at most one queued
 * change once the item is ready, through presetChanged, which builds the screen meshes and sets up
 * both eye screens. Per-path MediaState is restored when a request starts and written back through
 * persistMediaState on reset or shutdown. The class also holds a FIFO of messages, a set of
 * pending books and the paywall flag.
 */
package com.calvotix.mobilevrstation.vr.manager;

import android.content.Context;
import android.media.AudioManager;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.h8graph.managers.MainTextureManager;
import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.h8graph.services.ServiceInterface;
import com.calvotix.mobilevrstation.activities.FovControlInterface;
import com.calvotix.mobilevrstation.activities.utils.PurchaseManager;
import com.calvotix.mobilevrstation.common.MediaListener;
import com.calvotix.mobilevrstation.common.MediaListenerItem;
import com.calvotix.mobilevrstation.profile.ProfileController;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.profile.options.PresetListOption;
import com.calvotix.mobilevrstation.sources.ContentSourceManagers;
import com.calvotix.mobilevrstation.sources.shared.ConfigRequest;
import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentSourceManager;
import com.calvotix.mobilevrstation.vr.geometry.GeometryDefinition;
import com.calvotix.mobilevrstation.vr.geometry.GeometryEyeEnum;
import com.calvotix.mobilevrstation.vr.geometry.GeometryTypeEnum;
import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;
import com.calvotix.mobilevrstation.vr.manager.state.MediaState;
import com.calvotix.mobilevrstation.vr.manager.state.MediaStateManager;
import com.calvotix.mobilevrstation.vr.manager.state.MediaStateType;
import com.calvotix.mobilevrstation.vr.media.ExoVideoMediaItem;
import com.calvotix.mobilevrstation.vr.media.ImageMediaItem;
import com.calvotix.mobilevrstation.vr.media.MediaItemInterface;
import com.calvotix.mobilevrstation.vr.media.MediaItemTextureType;
import com.calvotix.mobilevrstation.vr.media.MediaItemTypes;
import com.calvotix.mobilevrstation.vr.media.MediaSpeedTypes;
import com.calvotix.mobilevrstation.vr.media.VideoBasedMediaInterface;
import com.calvotix.mobilevrstation.vr.media.VideoMediaItem;
import com.calvotix.mobilevrstation.vr.nodes.components.BackgroundNode;
import com.calvotix.mobilevrstation.vr.nodes.components.MediaNode;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinition;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionFlip;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionMode;
import com.calvotix.mobilevrstation.vr.presets.PresetManager;
import com.calvotix.mobilevrstation.vr.programs.ImageProgram;
import com.calvotix.mobilevrstation.vr.programs.ProgramManager;
import com.calvotix.mobilevrstation.vr.programs.VideoProgram;
import com.calvotix.mobilevrstation.vr.scenes.MessageScene;
import com.calvotix.mobilevrstation.vr.shared.BackgroundTextureLoader;
import com.calvotix.mobilevrstation.vr.shared.ImageOrientation;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;
import com.calvotix.mobilevrstation.vr.shared.Msg;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * The MediaItemInterface methods mostly forward to the current mediaItem and return neutral
 * defaults (false, 0, empty string, STANDARD speed) when nothing is loaded.
 */
public class MediaManager extends BaseNode implements MediaItemInterface, ServiceInterface, MediaListener {

    private static final String TAG = "MediaManager";

    private FovControlInterface fovControlInterface;
    /**
     * Both audio levels are in STREAM_MUSIC units, and maxAudioLevel is read only once in the
     * constructor.
     */
    private int currentAudioLevel;
    private int maxAudioLevel;
    /**
     * Ratio of currentAudioLevel to maxAudioLevel, in 0..1; ping recomputes it and setVolume
     * overwrites it.
     */
    float audioLevelRate;
    private boolean ignoreHeadMovement;
    private boolean lockHeadMovement;
    /**
     * Set by presetChanged when the video reports neither width nor height, and cleared by ping
     * once the width turns positive, which forces a layout rebuild.
     */
    private boolean videoNotDetected = false;
    private String currentErrorMessage;
    private MediaStateManager mediaStateManager;
    private MediaState mediaState;
    /**
     * Insertion-ordered and duplicate-free, so a book added twice, such as FREEMIUM queued again,
     * is still served only once.
     */
    private LinkedHashSet<MessageScene.Books> bookLinks;
    private Queue<Msg> messages;
    private boolean eyeModeEnabled = false;
    /**
     * Read once from the profile (value 1 means on); setComfortEnabled can never turn comfort on
     * while this is false.
     */
    private final boolean comfortGlobalEnabled;
    /**
     * comfortEnabled is the requested value and comfortRequired is the value last applied to the
     * layout; ping compares the two to decide when to rebuild.
     */
    private boolean comfortEnabled;
    private boolean comfortRequired;
    private ContentSourceManager manager;
    private boolean payWall;
    /**
     * Playback position in seconds after which an unpaid video is stopped by ping.
     */
    private static final float payWallTime = 300f;
    /**
     * When true, presetChanged never swaps in the background's own preset.
     */
    private boolean tourMode;
    /**
     * Filled once in the constructor with the preset the profile chose for each playback type;
     * changePlaybackTypeTo reads it.
     */
    private Map<PlaybackType, PresetDefinition> playbackToDefinitionMap;
    /**
     * Cleared by presetChanged after each successful layout.
     */
    private boolean stalePreset;
    private MediaManagerContentMode contentMode;
    /**
     * presetChanged always sets this to SBS2 before building meshes.
     */
    private MediaManagerVideoMode currentVideoMode;
    /**
     * Worked out from the preset's fill mode on each presetChanged call that reaches the fill
     * switch.
     */
    private MediaManagerLayoutMode expectedLayoutMode;

    /**
     * Starts at -1 and is set to 0 when a video has no dimensions yet.
     */
    private int lastKnownWidth = -1;

    /**
     * payWall starts as true in the constructor, so playback counts as unpaid until this runs and
     * the purchase check reports the premium item.
     */
    public void checkPaywall() {
        payWall = PurchaseManager.isPurchased("mvrs.premium") == false;
    }

    public boolean isPaid() {
        return !payWall;
    }

    /**
     * Call this before peekBook or getBook, because both take the set's first element and throw
     * NoSuchElementException when it is empty.
     */
    public boolean hasBook() {
        return bookLinks.size() > 0;
    }

    public MessageScene.Books peekBook() {
        return bookLinks.iterator().next();
    }

    /**
     * Returns the oldest book and removes it, so the next call yields the one after it.
     */
    public MessageScene.Books getBook() {
        final MessageScene.Books book = bookLinks.iterator().next();
        bookLinks.remove(book);
        return book;
    }

    public void addBook(MessageScene.Books book) {
        bookLinks.add(book);
    }

    /**
     * Drops any queued books so that only this one remains.
     */
    public void setBook(MessageScene.Books book) {
        bookLinks.clear();
        bookLinks.add(book);
    }

    public boolean hasMessages() {
        return !messages.isEmpty();
    }

    /**
     * Returns null when the queue is empty, so check hasMessages first.
     */
    public Msg getMessage() {
        return messages.poll();
    }

    public void addMessage(Msg msg) {
        messages.add(msg);
    }

    public boolean isIgnoreHeadMovement() {
        return ignoreHeadMovement;
    }

    public void setIgnoreHeadMovement(boolean ignoreHeadMovement) {
        this.ignoreHeadMovement = ignoreHeadMovement;
    }

    public boolean isLockHeadMovement() {
        return lockHeadMovement;
    }

    public void setLockHeadMovement(boolean lockHeadMovement) {
        this.lockHeadMovement = lockHeadMovement;
    }

    public String getCurrentErrorMessage() {
        return currentErrorMessage;
    }

    public void setCurrentErrorMessage(String currentErrorMessage) {
        this.currentErrorMessage = currentErrorMessage;
    }

    /**
     * Resolves a profile preset number; PresetManager falls back to a definition for the playback
     * type.
     */
    private PresetDefinition getDefinitionFor(int preset, PlaybackType playbackType) {
        return PresetManager.SINGLETON.getPresetWithFallback(preset, playbackType);
    }

    private BackgroundNode backgroundNode;

    private AudioManager audioManager;

    private MediaNode leftScreen;
    private MediaNode rightScreen;

    /**
     * Either videoItem, imageItem or null; every forwarding method and ping branch on this
     * reference.
     */
    private MediaItemInterface mediaItem;
    private VideoBasedMediaInterface videoItem;
    private ImageMediaItem imageItem;
    private MediaManagerMode playbackMode;
    /**
     * Undefined in nextAspectRatio means no aspect change is waiting; currentAspectRatio is the
     * one applied in layout.
     */
    private MediaManagerAspectRatios currentAspectRatio;
    private MediaManagerAspectRatios nextAspectRatio;

    private MediaManagerState state;

    private PresetDefinition currentPreset;
    /**
     * nextPreset is null when no change is waiting; ping promotes it to currentPreset.
     */
    private PresetDefinition nextPreset;

    private VideoProgram videoProgram;
    private ImageProgram imageProgram;

    /**
     * Unknown makes getOrientation read the orientation from mediaItem and cache it;
     * nextOrientation is null when nothing is queued.
     */
    private ImageOrientation orientation;
    private ImageOrientation nextOrientation;

    /**
     * Node that changeAngle rotates to tilt the scene.
     */
    private BaseNode pivotNode;

    /**
     * Builds the whole playback pipeline once: profile settings, preset map, both eye screens, the
     * player chosen by the profile, the image loader and the shader programs; afterwards no media
     * is loaded and state is READY.
     */
    public MediaManager(Context context, int id, MainTextureManager textureManager, AudioManager audioManager, BackgroundNode backgroundNode, BackgroundTextureLoader textureLoader, FovControlInterface fovControlInterface, int maxImageSize, BaseNode pivotNode) {
        super(id);
        this.backgroundNode = backgroundNode;
        this.fovControlInterface = fovControlInterface;
        // Seeds the audio levels so getVolume has a value before the first ping.
        maxAudioLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentAudioLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        ignoreHeadMovement = false;
        playbackMode = MediaManagerMode.None;

        mediaState = null;
        mediaStateManager = MediaStateManager.SINGLETON;

        bookLinks = new LinkedHashSet<>();
        messages = new LinkedList<>();

        comfortRequired = false;

        comfortEnabled = false;
        manager = ContentSourceManagers.CONTENT;

        payWall = true;

        // Profile value 1 gives Flipped and 2 gives Force2D; anything else, including an unset
        // value, gives Standard.
        switch (ProfileManager.SINGLETON.getIntValue(ProfileController.KEY_UI_CONTENT_MODE)) {
            case 1:
                contentMode = MediaManagerContentMode.Flipped;
                break;
            case 2:
                contentMode = MediaManagerContentMode.Force2D;
                break;
            default:
                contentMode = MediaManagerContentMode.Standard;
        }

        comfortGlobalEnabled = ProfileManager.SINGLETON.getIntValue(ProfileController.KEY_UI_3D_COMFORT) == 1;

        // Profile value 0 picks ExoVideoMediaItem below; any other value picks VideoMediaItem.
        final boolean exoEnabled = ProfileManager.SINGLETON.getIntValue(ProfileController.KEY_PLAY_PLAYER) == 0;

        // One lookup per playback type, so a later playback type switch does not query the profile
        // again.
        playbackToDefinitionMap = Maps.newHashMap();

        playbackToDefinitionMap.put(PlaybackType.FLAT_2D, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.FLAT_2D), PlaybackType.FLAT_2D));
        playbackToDefinitionMap.put(PlaybackType.FLAT_LR, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.FLAT_LR), PlaybackType.FLAT_LR));
        playbackToDefinitionMap.put(PlaybackType.FLAT_RL, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.FLAT_RL), PlaybackType.FLAT_RL));
        playbackToDefinitionMap.put(PlaybackType.FLAT_TB, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.FLAT_TB), PlaybackType.FLAT_TB));

        playbackToDefinitionMap.put(PlaybackType.DOME_2D, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.DOME_2D), PlaybackType.DOME_2D));
        playbackToDefinitionMap.put(PlaybackType.DOME_LR, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.DOME_LR), PlaybackType.DOME_LR));
        playbackToDefinitionMap.put(PlaybackType.DOME_TB, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.DOME_TB), PlaybackType.DOME_TB));

        playbackToDefinitionMap.put(PlaybackType.TFD_2D, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.TFD_2D), PlaybackType.TFD_2D));
        playbackToDefinitionMap.put(PlaybackType.TFD_LR, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.TFD_LR), PlaybackType.TFD_LR));
        playbackToDefinitionMap.put(PlaybackType.TFD_TB, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.TFD_TB), PlaybackType.TFD_TB));

        playbackToDefinitionMap.put(PlaybackType.FFD_2D, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.FFD_2D), PlaybackType.FFD_2D));
        playbackToDefinitionMap.put(PlaybackType.FFD_LR, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.FFD_LR), PlaybackType.FFD_LR));
        playbackToDefinitionMap.put(PlaybackType.FFD_TB, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.FFD_TB), PlaybackType.FFD_TB));

        playbackToDefinitionMap.put(PlaybackType.SPHERE_2D, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.SPHERE_2D), PlaybackType.SPHERE_2D));
        playbackToDefinitionMap.put(PlaybackType.SPHERE_LR, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.SPHERE_LR), PlaybackType.SPHERE_LR));
        playbackToDefinitionMap.put(PlaybackType.SPHERE_TB, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.SPHERE_TB), PlaybackType.SPHERE_TB));

        // EAC entries use fixed PresetManager constants instead of a profile choice.
        playbackToDefinitionMap.put(PlaybackType.EAC_2D, getDefinitionFor(PresetManager.PRESET_EAC_FLAT, PlaybackType.EAC_2D));
        playbackToDefinitionMap.put(PlaybackType.EAC_LR, getDefinitionFor(PresetManager.PRESET_EAC_LR, PlaybackType.EAC_LR));

        playbackToDefinitionMap.put(PlaybackType.PHOTO, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.PHOTO), PlaybackType.PHOTO));
        playbackToDefinitionMap.put(PlaybackType.VIDEO, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.VIDEO), PlaybackType.VIDEO));

        playbackToDefinitionMap.put(PlaybackType.PANORAMA, getDefinitionFor(ProfileManager.SINGLETON.getIntValue(PresetListOption.PANORAMA), PlaybackType.PANORAMA));

        this.audioManager = audioManager;

        // Both screens are added as children so they belong to this node; each gets its own id and
        // context number.
        leftScreen = new MediaNode(0, true);
        leftScreen.setContext(1);
        addChild(leftScreen);
        rightScreen = new MediaNode(1, false);
        rightScreen.setContext(2);
        addChild(rightScreen);

        mediaItem = null;

        if (exoEnabled) {
            videoItem = new ExoVideoMediaItem(textureManager, context);
        } else {
            videoItem = new VideoMediaItem(textureManager);
        }

        imageItem = new ImageMediaItem(textureLoader, maxImageSize);
        state = MediaManagerState.READY;

        currentPreset = null;
        nextPreset = null;

        currentAspectRatio = MediaManagerAspectRatios.Source;
        nextAspectRatio = MediaManagerAspectRatios.Undefined;

        // The programs are looked up by name and cast, and the video program is bound to the
        // texture manager's video texture index.
        videoProgram = (VideoProgram) ProgramManager.SINGLETON.getProgram("VideoProgram");
        videoProgram.setVideoTexture(textureManager.getVideoTextureIndex());
        imageProgram = (ImageProgram) ProgramManager.SINGLETON.getProgram("ImageProgram");

        orientation = ImageOrientation.Unknown;
        nextOrientation = null;

        this.pivotNode = pivotNode;
    }

    public MediaManagerState getState() {
        return state;
    }

    public MediaManagerMode getPlaybackMode() {
        return playbackMode;
    }

    // A wrapper around actual mediaItem type
    @Override
    public MediaItemTypes getType() {
        if (mediaItem != null) {
            return mediaItem.getType();
        }
        return MediaItemTypes.UNKNOWN;
    }

    /**
     * False when nothing is loaded, which makes ping hide the screens.
     */
    @Override
    public boolean ready() {
        if (mediaItem != null) {
            return mediaItem.ready();
        } else {
            return false;
        }
    }

    /**
     * Called repeatedly to drive playback; returns the item's own ping result, or false when
     * nothing is loaded.
     */
    @Override
    public boolean ping() {
        // The level is read again on each call so getVolume follows changes made outside this
        // class; for example, 7 of 15 gives a ratio of about 0.47.
        currentAudioLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioLevelRate = ((float) currentAudioLevel) / ((float) maxAudioLevel);

        if (mediaItem != null) {
            // The item is pinged before any checks so that its ready and playing flags are current
            // for this pass.
            boolean pingResult = mediaItem.ping();

            // This switch uses the state from before this call; the LOADING to PLAYING change
            // happens further down.
            switch (state) {
                case PLAYING:

                    // Only video items count toward the paywall, and images are exempt; past 300
                    // seconds the video is stopped and a FREEMIUM book is queued for display.
                    if (payWall && mediaItem.isPlaying() && mediaItem instanceof VideoBasedMediaInterface && mediaItem.getCurrentInSeconds() > payWallTime) {
                        mediaItem.stop();
                        addBook(MessageScene.Books.FREEMIUM);
                    }

                    // Lights go off while content is playing and back on when it is paused.
                    if (mediaItem.isPlaying()) {
                        backgroundNode.updateLightStatus(false);
                    } else {
                        backgroundNode.updateLightStatus(true);
                    }
                    break;
                case ERROR:
                case READY:
                case LOADING:
                    backgroundNode.updateLightStatus(true);
                    break;
            }

            if (mediaItem.ready()) {
                // The saved position is restored only on the first ready ping, while state is not
                // yet PLAYING, so later pings do not seek back to it.
                if (state != MediaManagerState.PLAYING) {
                    if (mediaState != null) {
                        mediaItem.setPosition(mediaState.getPosition());
                    }
                }
                state = MediaManagerState.PLAYING;
                leftScreen.setHidden(false);
                rightScreen.setHidden(false);

                boolean presetChanged = false;

                // A change to comfort mode forces a rebuild, since presetChanged forces 2D output
                // while comfortRequired is true.
                if (comfortEnabled != comfortRequired) {
                    comfortRequired = comfortEnabled;
                    presetChanged = true;
                }

                // Retries a layout that failed earlier for lack of dimensions, as soon as the
                // video reports a width.
                if (videoNotDetected && mediaItem instanceof VideoBasedMediaInterface
                        && ((VideoBasedMediaInterface) mediaItem).getWidth() > 0) {
                    videoNotDetected = false;
                    presetChanged = true;
                }

                // At most one queued change is applied per ping, in this order: preset, background
                // change, orientation, aspect ratio, then a plain rebuild. A queued value is
                // cleared only when presetChanged returns true, so a preset queued while the video
                // has no size yet is tried again on the next ping.
                if (nextPreset != null) {
                    currentPreset = nextPreset;
                    if (presetChanged()) {
                        nextPreset = null;
                    }
                } else if (backgroundNode.isAltered()) {
                    presetChanged();
                } else if (nextOrientation != null) {
                    orientation = nextOrientation;
                    if (presetChanged()) {
                        nextOrientation = null;
                    }
                } else if (nextAspectRatio != MediaManagerAspectRatios.Undefined) {
                    currentAspectRatio = nextAspectRatio;
                    if (presetChanged()) {
                        nextAspectRatio = MediaManagerAspectRatios.Undefined;
                    }
                } else if (presetChanged) {
                    presetChanged();
                }

            } else {
                // The screens stay hidden until the item is ready, so no stale mesh or texture is
                // drawn during loading.
                leftScreen.setHidden(true);
                rightScreen.setHidden(true);
            }

            return pingResult;

        } else {
            // With nothing loaded, lights stay on and both screens stay hidden.
            backgroundNode.updateLightStatus(true);
            leftScreen.setHidden(true);
            rightScreen.setHidden(true);
        }
        return false;
    }

    @Override
    public boolean play() {
        if (mediaItem != null) {
            return mediaItem.play();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (mediaItem != null) {
            return mediaItem.isPlaying();
        }
        return false;
    }

    @Override
    public boolean playPause() {
        if (mediaItem != null) {
            return mediaItem.playPause();
        } else {
            return false;
        }
    }

    @Override
    public boolean pause() {
        if (mediaItem != null) {
            return mediaItem.pause();
        }
        return false;
    }

    /**
     * Lifecycle events always go to videoItem, whichever item is current, since only the video
     * player needs them.
     */
    public void onPause() {
        videoItem.onPause();
    }

    public void onResume() {
        videoItem.onResume();
    }

    @Override
    public boolean stop() {
        if (mediaItem != null) {
            return mediaItem.stop();
        }
        return false;
    }

    @Override
    public float getPosition() {
        if (mediaItem != null) {
            return mediaItem.getPosition();
        }
        return 0;
    }

    @Override
    public float getCurrentInSeconds() {
        if (mediaItem != null) {
            return mediaItem.getCurrentInSeconds();
        }
        return 0;
    }

    @Override
    public float getDurationInSeconds() {
        if (mediaItem != null) {
            return mediaItem.getDurationInSeconds();
        }
        return 0;
    }

    @Override
    public void setPosition(float position) {
        if (mediaItem != null) {
            mediaItem.setPosition(position);
        }
    }

    @Override
    public void nudgePosition(int amount) {
        if (mediaItem != null) {
            mediaItem.nudgePosition(amount);
        }
    }

    @Override
    public void setSpeed(MediaSpeedTypes speed) {
        if (mediaItem != null) {
            mediaItem.setSpeed(speed);
        }
    }

    /**
     * Caches the item's orientation in the field once it is known; resetMedia clears the cache
     * back to Unknown. With no item loaded it answers Up without caching.
     */
    @Override
    public ImageOrientation getOrientation() {
        if (orientation != ImageOrientation.Unknown) {
            return orientation;
        } else if (mediaItem != null) {
            orientation = mediaItem.getOrientation();
            return orientation;
        } else {
            return ImageOrientation.Up;
        }
    }

    @Override
    public MediaSpeedTypes getSpeed() {
        if (mediaItem != null) {
            return mediaItem.getSpeed();
        } else {
            return MediaSpeedTypes.STANDARD;
        }
    }

    /**
     * Returns the cached ratio, not a fresh reading from AudioManager.
     */
    public float getVolume() {
        return audioLevelRate;
    }

    /**
     * Clamps to 0..1 and truncates into stream units; with a maximum of 15, a value of 0.5 gives
     * level 7, and 1.2 is clamped to full volume. Flag 0 asks for no system volume UI.
     */
    public void setVolume(float sliderValue) {
        if (sliderValue < 0) {
            sliderValue = 0;
        } else if (sliderValue > 1) {
            sliderValue = 1;
        }

        int volume = (int) (((float) maxAudioLevel) * sliderValue);

        audioLevelRate = sliderValue;

        currentAudioLevel = volume;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentAudioLevel, 0);
    }

    @Override
    public void servicePause() {
    }

    @Override
    public void serviceResume() {
    }

    /**
     * An empty string when nothing is loaded; hasErrorMessage answers false in the same case.
     */
    @Override
    public String getErrorMessage() {
        if (mediaItem != null) {
            return mediaItem.getErrorMessage();
        } else {
            return "";
        }
    }

    @Override
    public boolean hasErrorMessage() {
        if (mediaItem != null) {
            return mediaItem.hasErrorMessage();
        } else {
            return false;
        }
    }

    /**
     * persistMediaState must run before halt, because halt clears mediaItem and the saved position
     * is read from it. Both items are then shut down and dropped.
     */
    @Override
    public void selfShutdown() {
        super.selfShutdown();
        persistMediaState();
        halt();

        videoProgram = null;

        if (videoItem != null) {
            videoItem.shutdown();
            videoItem = null;
        }

        if (imageItem != null) {
            imageItem.shutdown();
            imageItem = null;
        }

        currentPreset = null;
        nextPreset = null;
    }

    public void next() {
        nextPrev(1);
    }

    public void prev() {
        nextPrev(-1);
    }

    /**
     * Moves the top content source by offset (+1 or -1); a PLAY response starts at once and an
     * ASYNC one starts its loader. A null response, meaning no item in that direction, changes
     * nothing.
     */
    private void nextPrev(int offset) {
        ContentItemResponse contentItemResponse = manager.peek().moveItem(offset);
        if (contentItemResponse != null) {
            switch (contentItemResponse.getType()) {
                case PLAY:
                    handleRequest(contentItemResponse.getMediaRequest());
                    break;
                case ASYNC:
                    handleAsycContentRequest(contentItemResponse);
                    break;
            }
        }
    }

    /**
     * Orientation changes go through changeOrientationTo, which ping applies.
     */
    @Override
    public void setOrientation(ImageOrientation orientation) {
    }

    @Override
    public void reset() {

    }

    /**
     * Does nothing when no item is loaded. Unlike resetMedia, it neither saves media state nor
     * resets the other item.
     */
    public void halt() {
        if (mediaItem != null) {
            mediaItem.reset();
            mediaItem = null;
            state = MediaManagerState.READY;
            playbackMode = MediaManagerMode.None;
        }
    }

    /**
     * Video accepts FILE and NETWORK through the same URL loader, while photos pick the file or
     * network loader. Each request fetches the MediaState stored for its path, and skipSave is set
     * when the request forbids saving it. Sources not listed are ignored.
     */
    public void handleRequest(final MediaRequest mediaRequest) {
        switch (mediaRequest.getType()) {
            case VIDEO: {
                switch (mediaRequest.getSource()) {
                    case FILE:
                    case NETWORK:
                        MediaState mediaState = mediaStateManager.getState(mediaRequest.getPath());
                        if (mediaRequest.isAllowMediaState() == false) {
                            mediaState.setSkipSave(true);
                        }
                        playVideoUrl(mediaRequest.getPath(), mediaRequest.getPlaybackType(), mediaRequest.getAspectRatio(), mediaRequest.getPresetDefinition(), mediaState, mediaRequest.getHeaders());
                        break;
                }
            }
            break;
            case PHOTO: {

                switch (mediaRequest.getSource()) {
                    case FILE: {
                        MediaState mediaState = mediaStateManager.getState(mediaRequest.getPath());
                        if (mediaRequest.isAllowMediaState() == false) {
                            mediaState.setSkipSave(true);
                        }
                        playLocalPhoto(mediaRequest.getPath(), mediaRequest.getPlaybackType(), mediaRequest.getAspectRatio(), mediaRequest.getPresetDefinition(), mediaState);
                    }
                    break;
                    case NETWORK: {
                        MediaState mediaState = mediaStateManager.getState(mediaRequest.getPath());
                        if (mediaRequest.isAllowMediaState() == false) {
                            mediaState.setSkipSave(true);
                        }
                        playNetworkPhoto(mediaRequest.getPath(), mediaRequest.getPlaybackType(), mediaRequest.getAspectRatio(), mediaRequest.getPresetDefinition(), mediaState, mediaRequest.getHeaders());
                    }
                    break;
                }
            }
            break;
        }
    }

    /**
     * Saves when the state was changed, or when a video is loaded and ready, so the playback
     * position is stored even if nothing else changed. The field is always cleared afterwards, so
     * one state is never saved twice.
     */
    private void persistMediaState() {
        if (mediaState != null) {
            if (mediaState.isUpdated() || (mediaItem != null && (playbackMode == MediaManagerMode.Video && mediaItem.ready()))) {
                if (mediaItem != null) {
                    mediaState.setPosition(mediaItem.getPosition());
                }
                mediaStateManager.putState(mediaState);
            }
        }
        mediaState = null;
    }

    /**
     * State is saved first, while mediaItem still holds the old position. Unlike the constructor,
     * the aspect ratio becomes Undefined rather than Source, and the background is shown again
     * until a new layout hides it.
     */
    public void resetMedia() {
        persistMediaState();
        videoItem.reset();
        imageItem.reset();
        playbackMode = MediaManagerMode.None;
        mediaItem = null;
        currentAspectRatio = MediaManagerAspectRatios.Undefined;
        nextAspectRatio = MediaManagerAspectRatios.Undefined;
        state = MediaManagerState.READY;
        orientation = ImageOrientation.Unknown;
        backgroundNode.setHidden(false);
        nextOrientation = null;
    }

    /**
     * Order matters. resetMedia first saves the previous item's state, then the new state is
     * taken, a preset is queued (the explicit definition wins, otherwise the default for the
     * playback type), and applyMediaState may replace it with saved choices. Loading starts last;
     * ping does the layout once the player is ready.
     */
    public void playVideoUrl(final String url,
                             final PlaybackType playbackType,
                             final MediaManagerAspectRatios mediaManagerAspectRatios,
                             final PresetDefinition definition,
                             final MediaState inputMediaState,
                             final ImmutableMap<String, String> headers) {
        resetMedia();

        mediaState = inputMediaState;

        mediaState.setType(MediaStateType.Movie);

        playbackMode = MediaManagerMode.Video;

        nextAspectRatio = mediaManagerAspectRatios;

        if (definition == null) {
            nextPreset = getPresetForPlaybackType(playbackType);
        } else {
            nextPreset = definition;
        }

        // Runs after nextPreset is set so that a stored preset or playback type from an earlier
        // session overrides the request's default.
        applyMediaState(inputMediaState, playbackType, mediaManagerAspectRatios);

        videoItem.loadExternalUrl(url, headers);
        mediaItem = videoItem;
        state = MediaManagerState.LOADING;
    }

    /**
     * Same sequence as playVideoUrl, but the file is loaded through the image item and the mode is
     * Photo.
     */
    public void playLocalPhoto(final String localFile,
                               final PlaybackType playbackType,
                               final MediaManagerAspectRatios mediaManagerAspectRatios,
                               final PresetDefinition definition,
                               final MediaState inputMediaState) {
        resetMedia();

        mediaState = inputMediaState;

        mediaState.setType(MediaStateType.Photo);

        playbackMode = MediaManagerMode.Photo;

        nextAspectRatio = mediaManagerAspectRatios;

        if (definition == null) {
            nextPreset = getPresetForPlaybackType(playbackType);
        } else {
            nextPreset = definition;
        }

        applyMediaState(inputMediaState, playbackType, mediaManagerAspectRatios);

        imageItem.loadFromFile(localFile);
        mediaItem = imageItem;
        state = MediaManagerState.LOADING;
    }

    /**
     * Same as playLocalPhoto, but the image is fetched from a URL with the given headers.
     */
    public void playNetworkPhoto(final String url,
                                 final PlaybackType playbackType,
                                 final MediaManagerAspectRatios mediaManagerAspectRatios,
                                 final PresetDefinition definition,
                                 final MediaState inputMediaState,
                                 final ImmutableMap<String, String> headers) {
        resetMedia();

        mediaState = inputMediaState;

        mediaState.setType(MediaStateType.Photo);

        playbackMode = MediaManagerMode.Photo;

        nextAspectRatio = mediaManagerAspectRatios;

        if (definition == null) {
            nextPreset = getPresetForPlaybackType(playbackType);
        } else {
            nextPreset = definition;
        }

        applyMediaState(inputMediaState, playbackType, mediaManagerAspectRatios);

        imageItem.loadFromNetwork(url, headers);
        mediaItem = imageItem;
        state = MediaManagerState.LOADING;
    }

    /**
     * For a stored state, a saved preset id (0 means none) takes priority over the saved playback
     * type; an id PresetManager does not know falls back to the playback type. For a fresh state,
     * the request's playback type and ratio are recorded and updated is cleared, so this first
     * record alone does not trigger a save.
     */
    private void applyMediaState(final MediaState inputMediaState, final PlaybackType playbackType, final MediaManagerAspectRatios mediaManagerAspectRatios) {
        if (!inputMediaState.isFresh()) {

            boolean changePlayback = true;

            if (inputMediaState.getPresetId() != 0) {
                PresetDefinition mediaStatePreset = PresetManager.SINGLETON.getPreset(inputMediaState.getPresetId());
                if (mediaStatePreset != null) {
                    changePresetTo(mediaStatePreset);
                    changePlayback = false;
                }
            }

            if (changePlayback) {
                if (inputMediaState.getPlaybackTypeId() != PlaybackType.UNKNOWN) {
                    changePlaybackTypeTo(inputMediaState.getPlaybackTypeId());
                }
            }

            if (inputMediaState.getOrientation() != ImageOrientation.Unknown) {
                changeOrientationTo(inputMediaState.getOrientation());
            }

            if (inputMediaState.getAspectRatio() != MediaManagerAspectRatios.Undefined) {
                changeAspectRatioTo(inputMediaState.getAspectRatio());
            }
        } else {
            inputMediaState.setPlaybackTypeId(playbackType);
            inputMediaState.setAspectRatio(mediaManagerAspectRatios);
            inputMediaState.setUpdated(false);
        }
    }

    /**
     * The request is ANDed with the global profile setting, so true with a global false gives
     * false; ping picks up the change.
     */
    public void setComfortEnabled(boolean comfortEnabled) {
        this.comfortEnabled = comfortEnabled & comfortGlobalEnabled;
    }

    public boolean isComfortEnabled() {
        return comfortEnabled;
    }

    public boolean isComfortGlobalEnabled() {
        return comfortGlobalEnabled;
    }

    public boolean isEyeModeEnabled() {
        return eyeModeEnabled;
    }

    public void setEyeModeEnabled(boolean eyeModeEnabled) {
        this.eyeModeEnabled = eyeModeEnabled;
    }

    private PresetDefinition getPresetForPlaybackType(PlaybackType playbackType) {
        return PresetManager.SINGLETON.getDefaultDefinitionFor(playbackType);
    }

    public void setStalePreset(boolean stalePreset) {
        this.stalePreset = stalePreset;
    }

    /**
     * Synchronized entry for asynchronous content responses; it uses the same handling as
     * handleContentItemResponse.
     */
    @Override
    public synchronized void handleAsycContentRequest(ContentItemResponse contentItemResponse) {
        handleContentItemResponse(contentItemResponse);
    }

    /**
     * Each change is first written into the current MediaState, when there is one, so it is saved
     * with the media. It is then queued for the next ready ping. ANGLE and FOV take effect at once
     * and are not saved; FOV reads its value from getAngle.
     */
    public void handleConfigurationRequest(ConfigRequest configRequest) {
        switch (configRequest.getType()) {
            case ANGLE:
                changeAngle(configRequest.getAngle());
                break;
            case FOV:
                alterFov(configRequest.getAngle());
                break;
            case ORIENTATION:
                if (mediaState != null) {
                    mediaState.setOrientation(configRequest.getOrientation());
                }
                changeOrientationTo(configRequest.getOrientation());
                break;
            case PLAYBACK_TYPE:
                if (mediaState != null) {
                    mediaState.setPlaybackTypeId(configRequest.getPlaybackType());
                }
                changePlaybackTypeTo(configRequest.getPlaybackType());
                break;
            case PRESET:
                if (mediaState != null) {
                    mediaState.setPresetId(configRequest.getPresetDefinition().getIdentifier());
                }
                changePresetTo(configRequest.getPresetDefinition());
                break;
            case ASPECT_RATIO:
                if (mediaState != null) {
                    mediaState.setAspectRatio(configRequest.getAspectRatios());
                }
                changeAspectRatioTo(configRequest.getAspectRatios());
                break;
        }
    }

    /**
     * Uses the profile-chosen preset for the type, and for any type the constructor did not put in
     * the map it uses PresetManager's default.
     */
    public void changePlaybackTypeTo(PlaybackType playbackType) {
        PresetDefinition presetDefinition = playbackToDefinitionMap.get(playbackType);
        if (presetDefinition == null) {
            presetDefinition = PresetManager.SINGLETON.getDefaultDefinitionFor(playbackType);
        }
        nextPreset = presetDefinition;
    }

    /**
     * The change*To methods only queue values; ping applies them once the item is ready.
     */
    public void changePresetTo(PresetDefinition definition) {
        nextPreset = definition;
    }

    public void changeOrientationTo(ImageOrientation orientation) {
        nextOrientation = orientation;
    }

    public void changeAspectRatioTo(MediaManagerAspectRatios ratio) {
        nextAspectRatio = ratio;
    }

    /**
     * Resets the pivot and then rotates it by angle around the axis (1, 0, 0), so repeated calls
     * do not add up.
     */
    public void changeAngle(int angle) {
        pivotNode.identity();
        pivotNode.rotate(angle, 1, 0, 0);
    }

    public void alterFov(int fov) {
        fovControlInterface.alterFov(fov);
    }

    /**
     * Rebuilds both eye screens from currentPreset and the media dimensions. It returns false
     * without touching the screens when dimensions are not available yet or the playback mode has
     * no layout, and true once meshes, programs and items are set.
     */
    private boolean presetChanged() {

        // Cleared at the start and set again below only if the video still has no dimensions.
        videoNotDetected = false;

        PresetDefinition presetDefinition = currentPreset;

        // When tour mode is off, the background allows it and the preset is marked override, the
        // background's preset is used instead, with the current preset's attributes copied into
        // it.
        if (!tourMode) {
            if (backgroundNode.isPresetOverridable()) {
                if (currentPreset.isOverride()) {
                    presetDefinition = backgroundNode.getBackground().getPreset();
                    presetDefinition.copyAttributesFrom(currentPreset);
                }
            }
        }

        boolean maxAdaptive;

        int width = 0;
        int height = 0;

        // Videos read size from videoItem and photo-like modes from imageItem, directly rather
        // than through mediaItem; other modes return false before maxAdaptive is used.
        switch (playbackMode) {
            case Movie:
            case Video:
                switch (presetDefinition.getFill()) {
                    case Adapt:
                        expectedLayoutMode = presetDefinition.getMode() == PresetDefinitionMode.FLAT ? MediaManagerLayoutMode.Adapt2d : MediaManagerLayoutMode.Adapt;
                        maxAdaptive = true;
                        break;
                    case Stretch:
                        expectedLayoutMode = MediaManagerLayoutMode.Fill;
                        maxAdaptive = false;
                        break;
                    default:
                        expectedLayoutMode = MediaManagerLayoutMode.Standard;
                        maxAdaptive = false;
                        break;
                }

                width = videoItem.getWidth();
                height = videoItem.getHeight();
                // No size yet means the player has not decoded a frame; the flag lets ping retry
                // once a width appears.
                if (width <= 0 && height <= 0) {
                    videoNotDetected = true;
                    lastKnownWidth = 0;
                    return false;
                }

                // Stereo frames are halved to one eye's size: a 3840x1080 SBS frame gives
                // 1920x1080, and a 1920x2160 OVR frame gives 1920x1080.
                switch (presetDefinition.getMode()) {
                    case SBS:
                        width /= 2;
                        break;
                    case OVR:
                        height /= 2;
                        break;
                }

                break;
            case Panorama:
            case Photo:
            case SBS:
                switch (presetDefinition.getFill()) {
                    case Adapt:
                        expectedLayoutMode = presetDefinition.getMode() == PresetDefinitionMode.FLAT ? MediaManagerLayoutMode.Adapt2d : MediaManagerLayoutMode.Adapt;
                        maxAdaptive = true;
                        break;
                    case Stretch:
                        expectedLayoutMode = MediaManagerLayoutMode.Fill;
                        maxAdaptive = false;
                        break;
                    default:
                        expectedLayoutMode = MediaManagerLayoutMode.Standard;
                        maxAdaptive = false;
                        break;
                }

                // An image still loading cannot be laid out, so the caller keeps its queued
                // change.
                if (!imageItem.ready()) {
                    return false;
                }

                width = imageItem.getWidth();
                height = imageItem.getHeight();
                if (width <= 0 && height <= 0) {
                    return false;
                }

                switch (presetDefinition.getMode()) {
                    case SBS:
                        width /= 2;
                        break;
                    case OVR:
                        height /= 2;
                        break;
                }

                break;
            default:
                return false;
        }

        // From here on the layout always completes and returns true.
        stalePreset = false;

        currentVideoMode = MediaManagerVideoMode.SBS2;

        final GeometryDefinition geometryDefinition = presetDefinition.getUpdatedProjection();

        final GeometryInstance left;
        final GeometryInstance right;

        // Check if we should hide the background
        switch (geometryDefinition.getCover()) {
            case ALL:
            case FRONT:
                backgroundNode.setHidden(true);
                break;
            case NONE:
                backgroundNode.setHidden(false);
                break;
        }

        // Local copy, so forcing 2D for a FLAT-flip preset or comfort mode affects only this
        // layout and leaves the profile mode alone.
        MediaManagerContentMode contentMode = this.contentMode;

        if (presetDefinition.getFlip() == PresetDefinitionFlip.FLAT || comfortRequired) {
            contentMode = MediaManagerContentMode.Force2D;
        }

        // The preset's flip is inverted in Flipped mode; for example, flip ON in Flipped mode
        // gives no flipping.
        boolean flipping = presetDefinition.getFlip() == PresetDefinitionFlip.ON;

        if (contentMode == MediaManagerContentMode.Flipped) {
            flipping = !flipping;
        }

        // Unit ratios are used as they are when the fill is not adaptive.
        float ratioWidth = 1.0f;
        float ratioHeight = 1.0f;

        ImageOrientation imageOrientation = getOrientation();

        // Adaptive fill fits the mesh to the media's shape: 1920x1080 gives ratioHeight 1080/1920
        // = 0.5625 with width 1. A 3000x4000 photo with a Left orientation is swapped to 4000x3000
        // and gives ratioHeight 0.75; videos are never swapped.
        if (maxAdaptive && width > 0 && height > 0) {

            int localWidth = width;
            int localHeight = height;

            // Rotation not 180
            switch (imageOrientation) {
                case Left:
                case Right:
                case LeftMirrored:
                case RightMirrored:
                    switch (playbackMode) {
                        case Movie:
                        case Video:
                            break;
                        default:
                            // Swap the aspect
                            localWidth = height;
                            localHeight = width;
                            break;
                    }
                    break;

            }

            if (localWidth == localHeight) {
                // Box
            } else if (localWidth >= localHeight) {
                // Wide
                ratioHeight = (float) localHeight / (float) localWidth;
            } else {
                //Tall
                ratioWidth = (float) localWidth / (float) localHeight;
            }

            // A queued aspect ratio is taken and cleared here as well, but only on the adaptive
            // path.
            if (nextAspectRatio != MediaManagerAspectRatios.Undefined) {
                currentAspectRatio = nextAspectRatio;
                nextAspectRatio = MediaManagerAspectRatios.Undefined;
            }

            // Account for aspect ratio
            switch (currentAspectRatio) {
                case Square:
                    ratioHeight = 1f;
                    ratioWidth = 1f;
                    break;
                case Ratio43:
                    ratioHeight = 0.75f;
                    ratioWidth = 1f;
                    break;
                case Ratio32:
                    ratioHeight = 0.66666666666f;
                    ratioWidth = 1f;
                    break;
                case Ratio143:
                    ratioHeight = 0.69930069930f;
                    ratioWidth = 1f;
                    break;
                case Ratio169:
                    ratioHeight = 0.5625f;
                    ratioWidth = 1f;
                    break;
                case Ratio1610:
                    ratioHeight = 0.6250f;
                    ratioWidth = 1f;
                    break;
                case Ratio185:
                    ratioHeight = 0.54054054054f;
                    ratioWidth = 1f;
                    break;
                case Ratio235:
                    ratioHeight = 0.42553191489f;
                    ratioWidth = 1f;
                    break;
                case Ratio239:
                    ratioHeight = 0.41841004184f;
                    ratioWidth = 1f;
                    break;
            }

            // The caps keep proportions: width 1 and height 0.75 with maxHeight 0.5 becomes width
            // 0.667 and height 0.5; the width cap is then checked on the result.
            if (geometryDefinition.hasMaxAdaptiveValues()) {
                final float maxHeight = geometryDefinition.getMaxAdaptiveHeight();
                final float maxWidth = geometryDefinition.getMaxAdaptiveWidth();

                // Enforce max height
                if (ratioHeight > maxHeight) {
                    ratioWidth = maxHeight * ratioWidth / ratioHeight;
                    ratioHeight = maxHeight;
                }

                // Enforce max width
                if (ratioWidth > maxWidth) {
                    ratioHeight = maxWidth * ratioHeight / ratioWidth;
                    ratioWidth = maxWidth;
                }
            }
        }

        // Meshes are built only in SBS2 mode, which presetChanged has just set.
        switch (currentVideoMode) {
            case SBS2:
                GeometryTypeEnum geometryTypeEnum = GeometryTypeEnum.MONO;

                // The stereo type is passed on only when the projection asks for it: OVR maps to
                // TB, SBS to LR, and anything else stays MONO.
                if (geometryDefinition.isTypeNeeded()) {
                    switch (presetDefinition.getMode()) {
                        case OVR:
                            geometryTypeEnum = GeometryTypeEnum.TB;
                            break;
                        case SBS:
                            geometryTypeEnum = GeometryTypeEnum.LR;
                            break;
                        case FLAT:
                            geometryTypeEnum = GeometryTypeEnum.MONO;
                            break;
                    }
                }

                // Each listed content mode builds a single MONO-eye mesh that both screens share;
                // what differs between the eyes is the left flag set below.
                switch (contentMode) {
                    case Force2D:
                        left = geometryDefinition.generate(geometryTypeEnum, GeometryEyeEnum.MONO, ratioWidth, ratioHeight);
                        right = left;
                        break;
                    case Standard:
                    case Flipped:
                        left = geometryDefinition.generate(geometryTypeEnum, GeometryEyeEnum.MONO, ratioWidth, ratioHeight);
                        right = left;
                        break;
                    default:
                        left = null;
                        right = null;
                        break;

                }
                break;
            default:
                left = null;
                right = null;
        }

        // Force2D gives both screens the same left flag, so both eyes get identical input;
        // otherwise flipping swaps the flag between the two screens.
        if (contentMode == MediaManagerContentMode.Force2D) {
            leftScreen.setLeft(true);
            rightScreen.setLeft(true);
        } else {
            leftScreen.setLeft(!flipping);
            rightScreen.setLeft(flipping);
        }

        leftScreen.setMesh(left);
        rightScreen.setMesh(right);
        leftScreen.setHidden(false);
        rightScreen.setHidden(false);

        // Both screens get the same dimensions, preset, colour filter and item. Videos use the
        // video program with layout flag true, and everything else uses the image program with
        // false.
        switch (playbackMode) {
            case Movie:
            case Video:
                leftScreen.getDimensionInfo().layoutFor(width, height, imageOrientation, true);
                leftScreen.getDimensionInfo().updateWithPreset(presetDefinition);
                leftScreen.setProgram(videoProgram);
                leftScreen.getDimensionInfo().setColorFilter(presetDefinition.getFilter());
                leftScreen.setItem(mediaItem);

                rightScreen.getDimensionInfo().layoutFor(width, height, imageOrientation, true);
                rightScreen.getDimensionInfo().updateWithPreset(presetDefinition);
                rightScreen.setProgram(videoProgram);
                rightScreen.getDimensionInfo().setColorFilter(presetDefinition.getFilter());
                rightScreen.setItem(mediaItem);
                break;
            default:
                leftScreen.getDimensionInfo().layoutFor(width, height, imageOrientation, false);
                leftScreen.getDimensionInfo().updateWithPreset(presetDefinition);
                leftScreen.setProgram(imageProgram);
                leftScreen.getDimensionInfo().setColorFilter(presetDefinition.getFilter());
                leftScreen.setItem(mediaItem);

                rightScreen.getDimensionInfo().layoutFor(width, height, imageOrientation, false);
                rightScreen.getDimensionInfo().updateWithPreset(presetDefinition);
                rightScreen.setProgram(imageProgram);
                rightScreen.getDimensionInfo().setColorFilter(presetDefinition.getFilter());
                rightScreen.setItem(mediaItem);
                break;
        }

        return true;
    }

    /**
     * Keeps a reference to the asynchronous loader started by handleContentItemResponse.
     */
    private MediaListenerItem mediaListenerItem;

    @Override
    public int getServiceDownIndex() {
        return 0;
    }

    @Override
    public void serviceDown() {
        // Do nothing
    }

    @Override
    public int getServiceUpIndex() {
        return 0;
    }

    @Override
    public void serviceUp() {
        // Do nothing
    }

    /**
     * PLAY responses start playback at once; ASYNC responses register this manager as the listener
     * and run the loader. The response is shut down after dispatch in both cases.
     */
    public void handleContentItemResponse(ContentItemResponse contentItemResponse) {
        switch (contentItemResponse.getType()) {
            case PLAY:
                handleRequest(contentItemResponse.getMediaRequest());
                break;
            case ASYNC: {
                mediaListenerItem = contentItemResponse.getMediaListenerItem();
                mediaListenerItem.setMediaListener(this);
                mediaListenerItem.execute();
            }
            break;
        }
        contentItemResponse.shutdown();
    }

    /**
     * The screens draw from mediaItem through setItem, so this wrapper reports no textures of its
     * own.
     */
    @Override
    public int getTextureZero() {
        return 0;
    }

    @Override
    public int getTextureOne() {
        return 0;
    }

    @Override
    public MediaItemTextureType getTextureType() {
        return null;
    }
}
