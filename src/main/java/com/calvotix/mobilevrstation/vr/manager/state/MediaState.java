/*
 * Holds the per-media settings that MediaStateManager loads from and saves to a state file:
 * preset, playback type, aspect ratio, orientation and playback position, tied to a URL key and
 * its hash. The setters for preset, playback type, aspect ratio and orientation raise the updated
 * flag only when the value changes. The manager clears the flag after a load or a save, so
 * isUpdated tells whether those settings changed since then.
 */
package com.calvotix.mobilevrstation.vr.manager.state;

import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;
import com.calvotix.mobilevrstation.vr.manager.MediaManagerAspectRatios;
import com.calvotix.mobilevrstation.vr.shared.ImageOrientation;

public class MediaState {

    private String key;
    private String hash;
    /**
     * Raised by the four change-checking setters and cleared by MediaStateManager after a load or
     * a successful write; position and type changes never raise it.
     */
    private boolean updated;

    /**
     * Starts true and becomes false once a state file is found on load or written on save.
     */
    private boolean fresh = true;
    /**
     * When true, MediaStateManager.putState returns at once without writing anything.
     */
    private boolean skipSave = false;

    public boolean isSkipSave() {
        return skipSave;
    }

    public void setSkipSave(boolean skipSave) {
        this.skipSave = skipSave;
    }

    private MediaStateType type = MediaStateType.Unknown;
    private int presetId = 0;
    private PlaybackType playbackTypeId = PlaybackType.UNKNOWN;
    private MediaManagerAspectRatios aspectRatio = MediaManagerAspectRatios.Undefined;
    private ImageOrientation orientation = ImageOrientation.Unknown;

    /**
     * Always written on save, even at 0, and setting it never marks the state updated.
     */
    private float position = 0;

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public boolean isFresh() {
        return fresh;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    public MediaState(String key, String hash) {
        this();
        this.key = key;
        this.hash = hash;
    }

    public MediaState() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }


    public int getPresetId() {
        return presetId;
    }

    public void setPresetId(int presetId) {
        // Setting the value already held leaves updated untouched; none of these setters ever
        // clears the flag.
        if (presetId != this.presetId) {
            updated = true;
        }
        this.presetId = presetId;
    }

    public PlaybackType getPlaybackTypeId() {
        return playbackTypeId;
    }

    public void setPlaybackTypeId(PlaybackType playbackTypeId) {
        if (playbackTypeId != this.playbackTypeId) {
            updated = true;
        }
        this.playbackTypeId = playbackTypeId;
    }

    public MediaManagerAspectRatios getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(MediaManagerAspectRatios aspectRatio) {
        if (aspectRatio != this.aspectRatio) {
            updated = true;
        }
        this.aspectRatio = aspectRatio;
    }

    public ImageOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(ImageOrientation orientation) {
        if (orientation != this.orientation) {
            updated = true;
        }
        this.orientation = orientation;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public MediaStateType getType() {
        return type;
    }

    public void setType(MediaStateType type) {
        this.type = type;
    }
}
