/*
 * Wraps one recent-history entry as a list tile, or, through the no-argument constructor, acts as
 * an empty ACTION tile with no entry. The unknown flag selects between the two forms: the empty
 * tile shows Unknown and the unknown image, while a real entry takes its name, subtitle and image
 * from its RecentItem and that item's type.
 */
package com.calvotix.mobilevrstation.sources.content.recent;

import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentItem;
import com.calvotix.mobilevrstation.sources.shared.AbstractContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;

public class RecentContentItem extends AbstractContentItem {

    private final RecentItem recentItem;
    /**
     * True only for the no-argument form, where recentItem is null; each getter checks it before
     * touching recentItem.
     */
    private boolean unknown;

    public RecentContentItem(RecentItem recentItem) {
        super(ContentItemTypes.ITEM, MediaItemType.ITEM);
        this.recentItem = recentItem;
        this.unknown = false;
    }

    public RecentContentItem() {
        super(ContentItemTypes.ACTION, MediaItemType.UNKNOWN);
        this.unknown = true;
        this.recentItem = null;
    }

    public RecentItem getRecentItem() {
        return recentItem;
    }

    @Override
    public String getTitle() {
        if (unknown) {
            return "Unknown";
        }
        return recentItem.getName();
    }

    @Override
    public String getSubTitle() {
        if (unknown) {
            return "";
        }
        // Types outside the four listed ones show the subtitle Unknown.
        switch (recentItem.getType()) {
            case LOCAL_PHOTO:
                return "Local Photo";
            case LOCAL_VIDEO:
                return "Local Video";
            case REMOTE_PHOTO:
                return "Remote Photo";
            case REMOTE_VIDEO:
                return "Remote Video";
            default:
                return "Unknown";
        }
    }

    @Override
    public ContentItemImage getImage() {
        if (unknown) {
            return ContentItemImage.TILE_UNKNOWN;
        }
        // Local entries use their URL as a local image path with the file tile as fallback; remote
        // entries and any other type show the recent-file tile.
        switch (recentItem.getType()) {
            case LOCAL_PHOTO:
            case LOCAL_VIDEO:
                return new ContentItemImage(ContentItemImage.Type.LOCAL, recentItem.getUrl(), ContentItemImage.TILE_FILE.getResourceId());
            default:
                return ContentItemImage.TILE_RECENT_FILE;
        }
    }

}
