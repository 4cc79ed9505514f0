/*
 * Offers a fixed list of seven view-angle tiles and, when one is pressed, returns a config request
 * carrying that tile's angle. build adds the tiles to the list from the parent's build, and
 * itemPressed looks them up by index in that order.
 */
package com.calvotix.mobilevrstation.sources.settings.angle;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.sources.shared.AbstractListContentSource;
import com.calvotix.mobilevrstation.sources.shared.ConfigRequest;
import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;

import java.util.List;

public class AngleContentSource extends AbstractListContentSource<AngleContentItem> {

    @Override
    protected List<AngleContentItem> build() {
        // Order matters because the pressed index selects the tile: indexes 0 to 3 are 0, 30, 45
        // and 90, then 4 to 6 are -90, -45 and -30, so index 4 sends -90.
        final List<AngleContentItem> items = super.build();

        items.add(new AngleContentItem("0 : Standard", R.mipmap.tile_angle_0, 0));
        items.add(new AngleContentItem("+30 : Raised", R.mipmap.tile_angle_1, 30));
        items.add(new AngleContentItem("+45 : High", R.mipmap.tile_angle_2, 45));
        items.add(new AngleContentItem("+90 : Ceiling", R.mipmap.tile_angle_3, 90));

        items.add(new AngleContentItem("-90 : Floor", R.mipmap.tile_angle_6, -90));
        items.add(new AngleContentItem("-45 : Lower", R.mipmap.tile_angle_5, -45));
        items.add(new AngleContentItem("-30 : On Desk", R.mipmap.tile_angle_4, -30));

        return items;
    }

    @Override
    public ContentItemResponse itemPressed(int index, boolean longPress) {
        final AngleContentItem item = this.getItemForIndex(index);
        // The chosen angle goes back as a config request. The long-press flag is not used.
        return new ContentItemResponse(ConfigRequest.forAngle(item.getAngle()));
    }

    @Override
    public String getTitle() {
        return "View Angle";
    }

    @Override
    public void beforeRestore() {
        // Nothing is needed here
    }


    @Override
    public void afterHide() {

    }



    /**
     * Tiles open no further source; selection is handled only through itemPressed.
     */
    @Override
    public ContentSource getSourceForIndex(int index) {
        return null;
    }
}
