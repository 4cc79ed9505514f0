/*
 * Wraps one image orientation as a list tile: getTitle and getImage each switch on the stored
 * ImageOrientation to choose a label and a mipmap tile, and getOrientation returns the raw value
 * for OrientationContentSource to put into a ConfigRequest on a press.
 */
package com.calvotix.mobilevrstation.sources.settings.orientations;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.sources.shared.AbstractContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;
import com.calvotix.mobilevrstation.vr.shared.ImageOrientation;

public class OrientationContentItem extends AbstractContentItem {

    /**
     * Set once at construction; both switches read it on every call.
     */
    private final ImageOrientation orientation;

    public OrientationContentItem(ImageOrientation orientation) {
        super(ContentItemTypes.ITEM, MediaItemType.ITEM);
        this.orientation = orientation;
    }

    @Override
    public String getTitle() {
        // The Unknown constant is shown as "Auto"; only constants without a case reach the default
        // and display "Unknown". A null value would throw NullPointerException at the switch.
        switch (orientation) {
            case Unknown:
                return "Auto";
            case Up:
                return "Up";
            case Down:
                return "Down";
            case Left:
                return "Left";
            case Right:
                return "Right";
            case UpMirrored:
                return "Up Mirrored";
            case DownMirrored:
                return "Down Mirrored";
            case LeftMirrored:
                return "Left Mirrored";
            case RightMirrored:
                return "Right Mirrored";
            default:
                return "Unknown";
        }
    }

    @Override
    public String getSubTitle() {
        // Orientation tiles carry no subtitle; an empty string is returned rather than null.
        return "";
    }

    @Override
    public ContentItemImage getImage() {
        // Same case set as getTitle: Unknown uses the auto tile, and the other suffixes follow the
        // cases, u for Up, d for Down, l for Left, r for Right, with m added for the mirrored
        // forms.
        switch (orientation) {
            case Unknown:
                return ContentItemImage.resource(R.mipmap.tile_orientation_auto);
            case Up:
                return ContentItemImage.resource(R.mipmap.tile_orientation_u);
            case Down:
                return ContentItemImage.resource(R.mipmap.tile_orientation_d);
            case Left:
                return ContentItemImage.resource(R.mipmap.tile_orientation_l);
            case Right:
                return ContentItemImage.resource(R.mipmap.tile_orientation_r);
            case UpMirrored:
                return ContentItemImage.resource(R.mipmap.tile_orientation_um);
            case DownMirrored:
                return ContentItemImage.resource(R.mipmap.tile_orientation_dm);
            case LeftMirrored:
                return ContentItemImage.resource(R.mipmap.tile_orientation_lm);
            case RightMirrored:
                return ContentItemImage.resource(R.mipmap.tile_orientation_rm);
            // Unlisted constants get the Up tile, though getTitle reports "Unknown" for them.
            default:
                return ContentItemImage.resource(R.mipmap.tile_orientation_u);
        }
    }

    /**
     * Read by OrientationContentSource.itemPressed to build the ConfigRequest.
     */
    public ImageOrientation getOrientation() {
        return orientation;
    }
}
