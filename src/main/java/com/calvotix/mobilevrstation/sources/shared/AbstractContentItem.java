/*
 * Base for content items that stores the item kind and media kind, both changeable through
 * setters, and gives shutdown an empty default.
 */
package com.calvotix.mobilevrstation.sources.shared;

public abstract class AbstractContentItem implements ContentItem {


    private ContentItemTypes itemType;
    private MediaItemType mediaType;

    public AbstractContentItem(ContentItemTypes itemType, MediaItemType mediaItemType) {
        this.itemType = itemType;
        this.mediaType = mediaItemType;
    }

    public ContentItemTypes getItemType() {
        return itemType;
    }

    public void setItemType(ContentItemTypes itemType) {
        this.itemType = itemType;
    }

    public MediaItemType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaItemType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Empty by default; cleanCollection calls it on each item before clearing.
     */
    public void shutdown() {

    }
}
