/*
 * Preset list under the FAVORITE key whose leading fixed entries are -1 and -2 instead of a single
 * -1, so the inherited default -1 still resolves to an entry.
 */
package com.calvotix.mobilevrstation.profile.options;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.R;

import java.util.List;

public class FavoritePresetListOption extends PresetListOption {

    public FavoritePresetListOption() {
        super(FAVORITE, R.string.option_pby_favorite, R.string.option_pby_plane_2d_info,
                R.mipmap.preset_icon_favorite);
    }

    protected List<ListOptionValue> generateDefaultOptions() {
        final List<ListOptionValue> list = Lists.newArrayList();
        list.add(new ListOptionValue(-1,"Default - 3D Dome L/R"));
        list.add(new ListOptionValue(-2,"Hide/Disable"));
        return list;
    }

}
