/*
 * Content item of type WIZARD shown as a folder. It carries a wizard id, a title, a subtitle and
 * an image built from a resource id, and its getters return these stored values.
 */
package com.calvotix.mobilevrstation.activities.utils;

import com.calvotix.mobilevrstation.sources.shared.AbstractContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;

public class WizardContentItem extends AbstractContentItem{

    private final int wizardId;
    private final String title;
    private final String subTitle;
    private final ContentItemImage imageRef;

    public WizardContentItem(int wizardId, String title, String subTitle, int imageRef) {
        super(ContentItemTypes.WIZARD, MediaItemType.FOLDER);
        this.wizardId = wizardId;
        this.title = title;
        this.subTitle = subTitle;
        // The image wrapper is created once here, so getImage returns the same ContentItemImage on
        // every call instead of building a new one.
        this.imageRef = ContentItemImage.resource(imageRef);
    }

    public int getWizardId() {
        return wizardId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public ContentItemImage getImage() {
        return imageRef;
    }
}
