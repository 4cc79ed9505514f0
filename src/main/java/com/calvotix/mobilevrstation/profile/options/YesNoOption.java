/*
 * Two-entry list option storing 0 for No and 1 for Yes, whose icon follows the stored value.
 */
package com.calvotix.mobilevrstation.profile.options;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.profile.attributes.IntAttribute;

import java.util.List;

public class YesNoOption extends AbstractListOption {

    /**
     * Shared by all instances; up copies these entries into each option's own list, so the clear
     * in down leaves this list intact.
     */
    private static final List<ListOptionValue> VALUES = Lists.newArrayList(new ListOptionValue(0, "No"), new ListOptionValue(1, "Yes"));

    private final int yesImageResourceId;
    private final int noImageResourceId;

    public YesNoOption(final int key, final boolean defaultValue, final int titleResourceId, final int infoResourceId, final boolean triggersRefresh) {
        this(key, defaultValue, titleResourceId, infoResourceId, triggersRefresh, R.mipmap.wizard_icon_yes, R.mipmap.wizard_icon_no);
    }

    public YesNoOption(final int key, final boolean defaultValue, final int titleResourceId, final int infoResourceId, final boolean triggersRefresh, final int yesImageResourceId, final int noImageResourceId) {
        // The boolean default maps to 1 or 0, matching the entries in VALUES.
        super(key, new IntAttribute(defaultValue?1:0), titleResourceId, infoResourceId, yesImageResourceId, triggersRefresh, false);
        this.yesImageResourceId = yesImageResourceId;
        this.noImageResourceId = noImageResourceId;
    }

    @Override
    protected List<ListOptionValue> generateOptions() {
        return VALUES;
    }

    /**
     * Reads the stored value, not selectedIndex: 0 gives the no icon and any other value the yes
     * icon.
     */
    @Override
    public int getImageResourceId() {
        int value = getValue().get();
        if (value == 0) {
            return this.noImageResourceId;
        } else {
            return this.yesImageResourceId;
        }
    }
}
