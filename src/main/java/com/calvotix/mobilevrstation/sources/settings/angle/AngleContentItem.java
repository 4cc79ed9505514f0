/*
 * Holds one view-angle tile: a title, an image built from a resource id and the integer angle that
 * AngleContentSource sends on selection.
 */
package com.calvotix.mobilevrstation.sources.settings.angle;

import com.calvotix.mobilevrstation.sources.shared.AbstractContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;

public class AngleContentItem extends AbstractContentItem {

    private ContentItemImage image;
    private String title;
    private int angle = 0;

    /**
     * Typed as ContentItemTypes.ITEM and MediaItemType.ITEM; the angle is stored unchanged and may
     * be negative, as with -90.
     */
    public AngleContentItem(String title, int resource, int angle) {
        super(ContentItemTypes.ITEM, MediaItemType.ITEM);
        this.image = ContentItemImage.resource(resource);
        this.title = title;
        this.angle = angle;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public int getAngle() {
        return this.angle;
    }

    @Override
    public ContentItemImage getImage() {
        return this.image;
    }

    @Override
    public String getSubTitle() {
        return "";
    }
}
