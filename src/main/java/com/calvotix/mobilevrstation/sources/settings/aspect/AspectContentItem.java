/*
 * Wraps one aspect-ratio setting as a list tile: getTitle and getImage each switch on the stored
 * enum value to pick a display label and a mipmap tile, and getAspectRatio hands the raw value
 * back so AspectContentSource can build a ConfigRequest when the tile is pressed.
 */
package com.calvotix.mobilevrstation.sources.settings.aspect;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.sources.shared.AbstractContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;
import com.calvotix.mobilevrstation.vr.manager.MediaManagerAspectRatios;

public class AspectContentItem extends AbstractContentItem {

    /**
     * Fixed at construction; both switches below read it on every call, so label and image always
     * describe the same ratio.
     */
    private final MediaManagerAspectRatios aspectRatio;

    public AspectContentItem(MediaManagerAspectRatios aspectRatio) {
        super(ContentItemTypes.ITEM, MediaItemType.ITEM);
        this.aspectRatio = aspectRatio;
    }

    @Override
    public String getTitle() {
        // Each named constant maps to its ratio text, e.g. Ratio235 gives "2.35:1"; a constant
        // without a case falls to the default and shows "Unknown". A null value would throw
        // NullPointerException here, because a Java switch on an enum dereferences it.
        switch (aspectRatio) {
            case Source:
                return "Source";
            case Ratio32:
                return "3:2";
            case Ratio43:
                return "4:3";
            case Ratio169:
                return "16:9";
            case Ratio1610:
                return "16:10";
            case Ratio143:
                return "1.43:1";
            case Ratio185:
                return "1.85:1";
            case Ratio235:
                return "2.35:1";
            case Ratio239:
                return "2.39:1";
            case Square:
                return "1:1";
            default:
                return "Unknown";
        }
    }

    @Override
    public String getSubTitle() {
        // Aspect tiles carry no subtitle; an empty string is returned rather than null.
        return "";
    }

    @Override
    public ContentItemImage getImage() {
        // Uses the same case set as getTitle, so a new constant needs an entry in both switches to
        // get a matching label and tile.
        switch (aspectRatio) {
            case Source:
                return ContentItemImage.resource(R.mipmap.tile_aspect_source);
            case Ratio32:
                return ContentItemImage.resource(R.mipmap.tile_aspect_3_2);
            case Ratio43:
                return ContentItemImage.resource(R.mipmap.tile_aspect_4_3);
            case Ratio169:
                return ContentItemImage.resource(R.mipmap.tile_aspect_16_9);
            case Ratio1610:
                return ContentItemImage.resource(R.mipmap.tile_aspect_16_10);
            case Ratio143:
                return ContentItemImage.resource(R.mipmap.tile_aspect_1_43_1);
            case Ratio185:
                return ContentItemImage.resource(R.mipmap.tile_aspect_1_85_1);
            case Ratio235:
                return ContentItemImage.resource(R.mipmap.tile_aspect_2_35_1);
            case Ratio239:
                return ContentItemImage.resource(R.mipmap.tile_aspect_2_39_1);
            case Square:
                return ContentItemImage.resource(R.mipmap.tile_aspect_1_1);
            // Unlisted constants reuse the Source tile, even though getTitle shows "Unknown" for
            // them.
            default:
                return ContentItemImage.resource(R.mipmap.tile_aspect_source);
        }
    }

    /**
     * Read by AspectContentSource.itemPressed to put the chosen ratio into a ConfigRequest.
     */
    public MediaManagerAspectRatios getAspectRatio() {
        return aspectRatio;
    }
}
