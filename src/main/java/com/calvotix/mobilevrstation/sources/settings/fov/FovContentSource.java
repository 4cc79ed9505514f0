/*
 * Offers thirteen field-of-view presets and turns a press into a config request carrying the
 * preset's adjustment. build appends Standard with adjustment 0, six Out entries with rising
 * positive values, then six In entries from -24 up to -2; itemPressed reads the pressed item's
 * adjustment and passes it to ConfigRequest.forFov.
 */
package com.calvotix.mobilevrstation.sources.settings.fov;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.sources.shared.AbstractListContentSource;
import com.calvotix.mobilevrstation.sources.shared.ConfigRequest;
import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;

import java.util.List;

public class FovContentSource extends AbstractListContentSource<FovContentItem> {

    @Override
    protected List<FovContentItem> build() {
        // Appends to the list the base class returns, so that list must be mutable.
        List<FovContentItem> result = super.build();

        // Standard sits at position 0 with adjustment 0.
        result.add(new FovContentItem("Standard", R.mipmap.wizard_icon_fov_standard, 0));

        // Out adjustments run 2, 4, 8, 16, 20, 24 at positions 1 to 6, while the icons step
        // plus_10 through plus_60; the title text, not the icon name, matches the value passed.
        result.add(new FovContentItem("Out +2", R.mipmap.wizard_icon_fov_plus_10, 2));
        result.add(new FovContentItem("Out +4", R.mipmap.wizard_icon_fov_plus_20, 4));
        result.add(new FovContentItem("Out +8", R.mipmap.wizard_icon_fov_plus_30, 8));
        result.add(new FovContentItem("Out +16", R.mipmap.wizard_icon_fov_plus_40, 16));
        result.add(new FovContentItem("Out +20", R.mipmap.wizard_icon_fov_plus_50, 20));
        result.add(new FovContentItem("Out +24", R.mipmap.wizard_icon_fov_plus_60, 24));

        // In entries run from the largest negative value toward zero, so position 7 holds -24 and
        // position 12 holds -2.
        result.add(new FovContentItem("In -24", R.mipmap.wizard_icon_fov_minus_60, -24));
        result.add(new FovContentItem("In -20", R.mipmap.wizard_icon_fov_minus_50, -20));
        result.add(new FovContentItem("In -16", R.mipmap.wizard_icon_fov_minus_40, -16));
        result.add(new FovContentItem("In -8", R.mipmap.wizard_icon_fov_minus_30, -8));
        result.add(new FovContentItem("In -4", R.mipmap.wizard_icon_fov_minus_20, -4));
        result.add(new FovContentItem("In -2", R.mipmap.wizard_icon_fov_minus_10, -2));

        return result;
    }

    @Override
    public void afterHide() {

    }

    @Override
    public void beforeRestore() {

    }

    @Override
    public String getTitle() {
        return "Field of View";
    }

    @Override
    public ContentSource getSourceForIndex(int index) {
        // Presets are leaves; no index opens a nested source.
        return null;
    }

    @Override
    public ContentItemResponse itemPressed(int index, boolean longPress) {
        // The pressed index picks an item, e.g. position 10 is "In -8", so forFov receives -8;
        // longPress is not read.
        FovContentItem item = getItemForIndex(index);
        return new ContentItemResponse(ConfigRequest.forFov(item.getAdjustment()));
    }

}
