/*
 * Describes where an entry's picture comes from: an app resource id, or, for LOCAL and EXTERNAL, a
 * path together with a resource id. The static tiles are shared resource-backed images for common
 * states.
 */
package com.calvotix.mobilevrstation.sources.shared;

import com.calvotix.mobilevrstation.R;

public class ContentItemImage {

    public static enum Type {
        RESOURCE,
        LOCAL,
        EXTERNAL
    }

    public static final ContentItemImage TILE_UNKNOWN = new ContentItemImage(R.mipmap.tile_icon_unknown);
    public static final ContentItemImage TILE_WAIT = new ContentItemImage(R.mipmap.tile_icon_wait);
    public static final ContentItemImage TILE_EXCEPTION = new ContentItemImage(R.mipmap.tile_exception);
    public static final ContentItemImage TILE_EMPTY = new ContentItemImage(R.mipmap.tile_empty);
    public static final ContentItemImage TILE_FOLDER = new ContentItemImage(R.mipmap.tile_icon_folder);
    public static final ContentItemImage TILE_FILE = new ContentItemImage(R.mipmap.tile_icon_file);
    public static final ContentItemImage TILE_RECENT_FILE = new ContentItemImage(R.mipmap.tile_icon_recent_file);

    private final Type type;
    /**
     * The -1 initializer is always replaced, since both constructors assign this field.
     */
    private int resourceId = -1;
    /**
     * Null for resource images.
     */
    private final String path;

    public ContentItemImage(final int resourceId) {
        this.resourceId = resourceId;
        type = Type.RESOURCE;
        path = null;
    }

    /**
     * Same result as the int constructor, as a named factory.
     */
    public static ContentItemImage resource(final int resourceId) {
        return new ContentItemImage(resourceId);
    }

    /**
     * Stores all three values as given, with no check that type and path agree.
     */
    public ContentItemImage(final Type type, final String path, final int resourceId) {
        this.type = type;
        this.path = path;
        this.resourceId = resourceId;
    }

    public Type getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public int getResourceId() {
        return resourceId;
    }
}
