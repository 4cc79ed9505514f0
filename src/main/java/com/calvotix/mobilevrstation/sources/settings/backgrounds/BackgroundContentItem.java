/*
 * Describes one selectable background as a tile holding its icon resource id, name, author and
 * identity string. The subtitle is recomputed on every call by comparing identity with the item
 * BackgroundManager currently holds, so the active background is marked without this object
 * storing any selection state.
 */
package com.calvotix.mobilevrstation.sources.settings.backgrounds;

import com.calvotix.mobilevrstation.sources.shared.AbstractContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;
import com.calvotix.mobilevrstation.vr.shared.BackgroundManager;

/**
 * Content Item for Backgrounds
 */
public class BackgroundContentItem extends AbstractContentItem {

    private int resourceId;
    private String title;
    private String author;
    /**
     * Compared with the manager's current item on each getSubTitle call; must equal that item's
     * getIdentity value for the tile to show as selected.
     */
    private String identity;

    public BackgroundContentItem(int resourceId, String title, String author, String identity) {
        super(ContentItemTypes.ITEM, MediaItemType.ITEM);
        this.resourceId = resourceId;
        this.title = title;
        this.author = author;
        this.identity = identity;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        // equals is called on the manager's identity, so a null field here only compares unequal,
        // e.g. author "X" then shows as plain "X" instead of "(SELECTED) X".
        if (BackgroundManager.SINGLETON.getItem().getIdentity().equals(identity)) {
            return "(SELECTED) " + author;
        } else {
            return author;
        }
    }

    @Override
    public ContentItemImage getImage() {
        // Builds a new image wrapper on each call rather than keeping one, unlike FovContentItem.
        return new ContentItemImage(resourceId);
    }
}
