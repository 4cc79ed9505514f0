/*
 * Immutable group of options shown under one title and icon. At construction it records once
 * whether any of its options asks for refresh.
 */
package com.calvotix.mobilevrstation.profile;

import com.google.common.collect.ImmutableList;
import com.calvotix.mobilevrstation.profile.options.AbstractOption;

import java.util.List;

public class ProfileSet {

    private final int titleId;

    private final int iconResourceId;

    private final boolean receiveRefresh;

    private final ImmutableList<AbstractOption> options;

    public ProfileSet(final int titleId, final int iconResourceId, final List<AbstractOption> options) {
        this.titleId = titleId;
        this.iconResourceId = iconResourceId;
        // Copied so that later changes to the caller's list do not reach this set; Guava's copyOf
        // rejects null elements.
        this.options = ImmutableList.copyOf(options);
        boolean done = false;
        for(AbstractOption option: this.options) {
            if (option.isReceiveRefresh()) {
                done = true;
                break;
            }
        }
        // True as soon as one option reports isReceiveRefresh; an empty list gives false.
        this.receiveRefresh = done;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public boolean isReceiveRefresh() {
        return receiveRefresh;
    }

    public ImmutableList<AbstractOption> getOptions() {
        return options;
    }
}
