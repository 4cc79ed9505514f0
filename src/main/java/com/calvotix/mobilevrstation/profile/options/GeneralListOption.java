/*
 * List option over a fixed caller-supplied list that never receives refreshes and whose icon
 * follows the selected entry.
 */
package com.calvotix.mobilevrstation.profile.options;

import com.google.common.collect.ImmutableList;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.profile.attributes.IntAttribute;

import java.util.List;

public class GeneralListOption extends AbstractListOption {

    private final ImmutableList<ListOptionValue> generalOptions;

    public GeneralListOption(final int key, final int defaultValue, final int titleResourceId, final int infoResourceId, final boolean triggersRefresh, final ImmutableList<ListOptionValue> generalOptions) {
        super(key, new IntAttribute(defaultValue), titleResourceId, infoResourceId, R.mipmap.wizard_icon_config, triggersRefresh, false);
        this.generalOptions = generalOptions;
    }

    /**
     * up copies these entries into the instance's own list, so down clearing that list leaves the
     * immutable source intact.
     */
    @Override
    protected List<ListOptionValue> generateOptions() {
        return generalOptions;
    }

    /**
     * Uses the entry's icon when positive and the config icon otherwise; selectedIndex must be a
     * valid position, which holds once determineIndexesFor has found a match.
     */
    @Override
    public int getImageResourceId() {
        ListOptionValue activeOption = generalOptions.get(selectedIndex);
        if (activeOption.getIcon() > 0) {
            return activeOption.getIcon();
        } else {
            return super.getImageResourceId();
        }
    }
}
