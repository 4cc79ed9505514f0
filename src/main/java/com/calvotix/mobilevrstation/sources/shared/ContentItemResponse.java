/*
 * Tells the caller what to do after an item is pressed or moved to: nothing, play a media request,
 * refresh, apply a ConfigRequest, run an activity request, or wait on a MediaListenerItem. Each
 * constructor sets the type and its one payload, leaving the rest null; shutdown drops the payload
 * references afterwards.
 */
package com.calvotix.mobilevrstation.sources.shared;

import com.calvotix.mobilevrstation.common.MediaListenerItem;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;

public class ContentItemResponse {

    public static enum Type {
        NOOP,
        PLAY,
        REFRESH,
        CONFIG,
        ACTIVITY,
        ASYNC
    }

    private final Type type;
    private ConfigRequest configRequest;
    private MediaRequest mediaRequest;
    private ContentActivityContainer activityContainer;
    private MediaListenerItem mediaListenerItem;

    /**
     * Used by play and the shared constants; any type may be passed, with mediaRequest as the only
     * payload.
     */
    public ContentItemResponse(final Type type, MediaRequest mediaRequest) {
        this.type = type;
        this.mediaRequest = mediaRequest;
        this.configRequest = null;
        this.activityContainer = null;
        this.mediaListenerItem = null;
    }

    public ContentItemResponse(final ConfigRequest configRequest) {
        this.type = Type.CONFIG;
        this.mediaRequest = null;
        this.configRequest = configRequest;
        this.activityContainer = null;
        this.mediaListenerItem = null;
    }

    public ContentItemResponse(final ContentActivityContainer activityContainer) {
        this.type = Type.ACTIVITY;
        this.mediaRequest = null;
        this.configRequest = null;
        this.activityContainer = activityContainer;
        this.mediaListenerItem = null;
    }

    /**
     * The other payload fields keep their default null.
     */
    public ContentItemResponse(final MediaListenerItem mediaListenerItem) {
        this.type = Type.ASYNC;
        this.mediaListenerItem = mediaListenerItem;
    }

    public static ContentItemResponse play(final MediaRequest mediaRequest) {
        return new ContentItemResponse(Type.PLAY, mediaRequest);
    }

    /**
     * Shared instances with no payload, so shutdown on them changes nothing.
     */
    public static final ContentItemResponse NOTHING = new ContentItemResponse(Type.NOOP, null);
    public static final ContentItemResponse REFRESH = new ContentItemResponse(Type.REFRESH, null);

    public Type getType() {
        return type;
    }

    public MediaRequest getMediaRequest() {
        return mediaRequest;
    }

    public ConfigRequest getConfigRequest() {
        return configRequest;
    }

    public ContentActivityContainer getActivityContainer() {
        return activityContainer;
    }

    /**
     * Clears every payload reference but keeps the type, so getType still works afterwards.
     */
    public void shutdown() {
        mediaRequest = null;
        configRequest = null;
        activityContainer = null;
        mediaListenerItem = null;
    }

    public MediaListenerItem getMediaListenerItem() {
        return mediaListenerItem;
    }
}
