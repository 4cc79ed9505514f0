/*
 * Maps each kind of history entry to a fixed integer key that is stored in the history file and
 * read back.
 */
package com.calvotix.mobilevrstation.sources.content.recent.manager;

public enum RecentType {
    UNKNOWN(0),
    REMOTE_PHOTO(1),
    REMOTE_VIDEO(2),
    LOCAL_PHOTO(11),
    LOCAL_VIDEO(12);

    private final int key;

    RecentType(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    /**
     * Linear search over all constants; any unmatched key yields UNKNOWN.
     */
    public static RecentType fromKey(int key) {
        for (RecentType type : values()) {
            if (type.key == key) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
