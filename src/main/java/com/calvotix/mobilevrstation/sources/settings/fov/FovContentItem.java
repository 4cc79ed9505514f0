/*
 * Holds one field-of-view choice as a tile: a label, an image built once from a resource id, and a
 * signed adjustment that FovContentSource reads back when the tile is pressed.
 */
package com.calvotix.mobilevrstation.sources.settings.fov;

import com.calvotix.mobilevrstation.sources.shared.AbstractContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;

public class FovContentItem extends AbstractContentItem {

    private ContentItemImage image;
    private String title;
    /**
     * Signed step: 0 for Standard, positive for the "Out" entries and negative for the "In"
     * entries built by FovContentSource.
     */
    private int adjustment;

    public FovContentItem(String title, int resId, int adjustment) {
        super(ContentItemTypes.ITEM, MediaItemType.ITEM);
        // Created once here, so every getImage call returns the same instance.
        this.image = ContentItemImage.resource(resId);
        this.title = title;
        this.adjustment = adjustment;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    public int getAdjustment() {
        return adjustment;
    }

    @Override
    public ContentItemImage getImage() {
        return image;
    }
}
