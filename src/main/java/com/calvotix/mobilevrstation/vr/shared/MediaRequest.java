/*
 * Immutable description of one media item to open: a path, photo or video, network or file, plus
 * an optional playback type, aspect ratio, preset, state-restore flag and HTTP headers. Every
 * constructor ends in the eight-argument one, which only stores its arguments.
 */
package com.calvotix.mobilevrstation.vr.shared;

import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;
import com.calvotix.mobilevrstation.vr.manager.MediaManagerAspectRatios;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinition;
import com.google.common.collect.ImmutableMap;

/**
 * What a phone screen or a web link asks the VR player to show. The shorter constructors leave
 * the playback type unknown, the aspect ratio undefined, no preset, no headers, and allow the
 * saved media state to be restored.
 */
public class MediaRequest {

    public enum Type {
        VIDEO,
        PHOTO
    }

    public enum Source {
        NETWORK,
        FILE
    }

    private final String path;
    private final Type type;
    private final Source source;
    private final PlaybackType playbackType;
    private final MediaManagerAspectRatios aspectRatio;
    private final PresetDefinition presetDefinition;
    private final boolean allowMediaState;
    /**
     * The shorter constructors fill in an empty map rather than null, so only the full constructor
     * can leave this null.
     */
    private final ImmutableMap<String, String> headers;

    public MediaRequest(String path, Type type, Source source) {
        // Chains through the four-argument constructor, so both forms pick up the same defaults.
        this(path, type, source, PlaybackType.UNKNOWN);
    }

    public MediaRequest(String path, Type type, Source source, PlaybackType playbackType) {
        this(path, type, source, playbackType, MediaManagerAspectRatios.Undefined, null, true, ImmutableMap.<String, String>of());
    }

    /**
     * Takes the same defaults as the four-argument form but keeps the caller's headers.
     */
    public MediaRequest(String path, Type type, Source source, ImmutableMap<String, String> headers) {
        this(path, type, source, PlaybackType.UNKNOWN, MediaManagerAspectRatios.Undefined, null, true, headers);
    }

    /**
     * No argument is checked or copied; whatever the caller passes, null included, comes back
     * unchanged from the getters.
     */
    public MediaRequest(String path, Type type, Source source, PlaybackType playbackType, MediaManagerAspectRatios aspectRatio,
                        PresetDefinition presetDefinition, boolean allowMediaState, ImmutableMap<String, String> headers) {
        this.path = path;
        this.type = type;
        this.source = source;
        this.playbackType = playbackType;
        this.aspectRatio = aspectRatio;
        this.presetDefinition = presetDefinition;
        this.allowMediaState = allowMediaState;
        this.headers = headers;
    }

    public String getPath() {
        return path;
    }

    public Type getType() {
        return type;
    }

    public Source getSource() {
        return source;
    }

    public PlaybackType getPlaybackType() {
        return playbackType;
    }

    public MediaManagerAspectRatios getAspectRatio() {
        return aspectRatio;
    }

    public PresetDefinition getPresetDefinition() {
        return presetDefinition;
    }

    public boolean isAllowMediaState() {
        return allowMediaState;
    }

    public ImmutableMap<String, String> getHeaders() {
        return headers;
    }
}
