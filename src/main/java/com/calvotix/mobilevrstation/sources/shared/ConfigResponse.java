/*
 * Tells the caller what to do after a config press or activity result: nothing, refresh, or run an
 * activity request. NOOP and REFRESH use shared instances, and ACTIVITY responses carry a
 * ContentActivityContainer.
 */
package com.calvotix.mobilevrstation.sources.shared;

public class ConfigResponse {

    public enum ConfigResponseType {
        NOOP,
        REFRESH,
        ACTIVITY
    }

    public static final ConfigResponse NOTHING = new ConfigResponse(ConfigResponseType.NOOP);
    public static final ConfigResponse REFRESH = new ConfigResponse(ConfigResponseType.REFRESH);
    private final ConfigResponseType type;

    /**
     * Set only by the container constructor; null for NOOP and REFRESH.
     */
    private ContentActivityContainer contentActivityContainer;

    public ConfigResponse(final ConfigResponseType type) {
        this.type = type;
    }

    public ConfigResponse(final ContentActivityContainer request) {
        this.type = ConfigResponseType.ACTIVITY;
        this.contentActivityContainer = request;
    }

    public ConfigResponseType getType() {
        return type;
    }

    public ContentActivityContainer getContentActivityContainer() {
        return contentActivityContainer;
    }
}
