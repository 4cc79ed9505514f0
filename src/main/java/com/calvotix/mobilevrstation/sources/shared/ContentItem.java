/*
 * Read-only view of one listed entry: texts, image, kinds and a shutdown hook.
 */
package com.calvotix.mobilevrstation.sources.shared;

public interface ContentItem {

    String getTitle();

    String getSubTitle();

    ContentItemImage getImage();

    ContentItemTypes getItemType();

    MediaItemType getMediaType();

    void shutdown();
}
