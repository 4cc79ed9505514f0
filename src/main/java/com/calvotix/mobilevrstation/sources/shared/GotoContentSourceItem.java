/*
 * Menu entry that opens another content source. It is tagged FOLDER as both item and media type,
 * shows a fixed title, subtitle and resource image, and leaves getContentSource to subclasses.
 */
package com.calvotix.mobilevrstation.sources.shared;

public abstract class GotoContentSourceItem extends AbstractContentItem {

    private String title;
    private String subtitle;
    private int resourceId;

    public GotoContentSourceItem(String title, String subtitle, int resourceId) {
        super(ContentItemTypes.FOLDER, MediaItemType.FOLDER);
        this.title = title;
        this.subtitle = subtitle;
        this.resourceId = resourceId;
    }

    public abstract ContentSource getContentSource();

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return subtitle;
    }

    @Override
    public ContentItemImage getImage() {
        // Builds a new image object on each call.
        return new ContentItemImage(resourceId);
    }

}
