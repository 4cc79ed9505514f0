/*
 * Immutable value for one history entry, usable as a key in hash-based collections because equals
 * and hashCode read the same two fields.
 */
package com.calvotix.mobilevrstation.sources.content.recent.manager;

/**
 * One history entry. Two entries are equal when url and type match, so a revisit under another
 * name replaces the earlier entry instead of adding a second one.
 */
public class RecentItem {

    private final String name;
    private final String url;
    private final RecentType type;

    public RecentItem(String name, String url, RecentType type) {
        this.name = name;
        this.url = url;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public RecentType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RecentItem)) {
            return false;
        }
        RecentItem other = (RecentItem) o;
        // url and type must be non-null, since equals and hashCode call methods on them; == is
        // exact for enum constants.
        return url.equals(other.url) && type == other.type;
    }

    @Override
    public int hashCode() {
        return url.hashCode() * 31 + type.hashCode();
    }
}
