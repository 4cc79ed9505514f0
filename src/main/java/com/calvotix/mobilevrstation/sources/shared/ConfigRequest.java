/*
 * Describes one configuration change as a type tag plus the one value that type needs, leaving the
 * other fields null or 0. Constructors pick the type from the argument's class, while forAngle and
 * forFov are factories because both take a plain int. Callers read getType, then the matching
 * getter.
 */
package com.calvotix.mobilevrstation.sources.shared;

import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;
import com.calvotix.mobilevrstation.vr.manager.MediaManagerAspectRatios;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinition;
import com.calvotix.mobilevrstation.vr.shared.ImageOrientation;

public class ConfigRequest {

    /**
     * Most kinds map to one payload field; BACKGROUND carries none, and ANGLE and FOV share angle.
     */
    public enum Type {
        PLAYBACK_TYPE,
        PRESET,
        BACKGROUND,
        ASPECT_RATIO,
        ORIENTATION,
        ANGLE,
        FOV
    }

    private final Type type;

    private final PlaybackType playbackType;
    private final PresetDefinition presetDefinition;
    private final ImageOrientation orientation;
    private final MediaManagerAspectRatios aspectRatios;
    /**
     * Holds the angle for ANGLE and the field of view for FOV: forFov(90) gives type FOV and
     * getAngle() 90.
     */
    private final int angle;

    /**
     * Shared instance for a background change; it carries no value, as its playback type is null.
     */
    public static final ConfigRequest BACKGROUND = new ConfigRequest(Type.BACKGROUND, null);

    /**
     * Private so that every instance comes from a typed constructor or factory that sets only the
     * matching value.
     */
    private ConfigRequest(final Type type,
                          final PlaybackType playbackType,
                          final PresetDefinition presetDefinition,
                          final ImageOrientation orientation, MediaManagerAspectRatios aspectRatios, int angle) {
        this.type = type;
        this.playbackType = playbackType;
        this.presetDefinition = presetDefinition;
        this.orientation = orientation;
        this.aspectRatios = aspectRatios;
        this.angle = angle;
    }

    public ConfigRequest(final PlaybackType playbackType) {
        this(Type.PLAYBACK_TYPE, playbackType, null, null, null, 0);
    }

    /**
     * Lets a caller pair any type with a playback type, as BACKGROUND does with null.
     */
    public ConfigRequest(final Type type, final PlaybackType playbackType) {
        this(type, playbackType, null, null, null, 0);
    }

    public ConfigRequest(final PresetDefinition presetDefinition) {
        this(Type.PRESET, null, presetDefinition, null, null, 0);
    }

    public ConfigRequest(final ImageOrientation orientation) {
        this(Type.ORIENTATION, null, null, orientation, null, 0);
    }

    public ConfigRequest(final MediaManagerAspectRatios aspectRatios) {
        this(Type.ASPECT_RATIO, null, null, null, aspectRatios, 0);
    }

    /**
     * A factory rather than a constructor, because a ConfigRequest(int) could not tell an angle
     * from a fov.
     */
    public static ConfigRequest forAngle(int angle) {
        return new ConfigRequest(Type.ANGLE, null, null, null, null, angle);
    }

    public static ConfigRequest forFov(int fov) {
        return new ConfigRequest(Type.FOV, null, null, null, null, fov);
    }

    public Type getType() {
        return type;
    }

    public PlaybackType getPlaybackType() {
        return playbackType;
    }

    public PresetDefinition getPresetDefinition() {
        return presetDefinition;
    }

    public ImageOrientation getOrientation() {
        return orientation;
    }

    public MediaManagerAspectRatios getAspectRatios() {
        return aspectRatios;
    }

    public int getAngle() {
        return angle;
    }
}
