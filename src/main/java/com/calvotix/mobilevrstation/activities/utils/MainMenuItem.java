/*
 * Immutable menu entry: either a clickable ITEM with a description, optional info, an icon
 * resource and an optional action that opens an activity, or a non-item row such as BAR chosen by
 * its Type.
 */
package com.calvotix.mobilevrstation.activities.utils;

import android.app.Activity;

public class MainMenuItem {

    public enum Type {
        ITEM,
        BAR,
    }

    public interface GotoActivityIntent {
        void gotoActivity(Activity context);
    }

    public final int icon;
    public final String description;
    public final String info;
    public final GotoActivityIntent intent;
    public final Type type;

    /**
     * Builds an item with no action, so getIntent returns null and callers must check it before
     * invoking gotoActivity.
     */
    public MainMenuItem(String description, int icon) {
        this.description = description;
        this.info = null;
        this.icon = icon;
        this.intent = null;
        this.type = Type.ITEM;
    }

    public MainMenuItem(String description, int icon, GotoActivityIntent intent) {
        this.description = description;
        this.info = null;
        this.icon = icon;
        this.intent = intent;
        this.type = Type.ITEM;
    }

    public MainMenuItem(String description, String info, int icon, GotoActivityIntent intent) {
        this.description = description;
        this.info = info;
        this.icon = icon;
        this.intent = intent;
        this.type = Type.ITEM;
    }

    /**
     * Only constructor that takes a Type; description and info are null and icon is 0, so code
     * must check type before reading them.
     */
    public MainMenuItem(Type type) {
        this.description = null;
        this.info = null;
        this.icon = 0;
        this.intent = null;
        this.type = type;
    }

    public GotoActivityIntent getIntent() {
        return intent;
    }
}
