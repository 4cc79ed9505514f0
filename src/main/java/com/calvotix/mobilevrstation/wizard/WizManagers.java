/*
 * Holds six wizard stacks, each created once, built statically and shared by every caller for the
 * life of the process. The static block runs before any lookup and pushes exactly one root page
 * onto each CommonWizManager. CommonWizManager.push calls beforeShow on that page, so each root
 * page has built its items before getWizManager can return it. getWizManager maps one of the
 * VALUE_ constants to its stack; pages pushed or popped through the result persist for later
 * lookups.
 */
package com.calvotix.mobilevrstation.wizard;

import com.calvotix.mobilevrstation.wizard.base.CommonWizManager;
import com.calvotix.mobilevrstation.wizard.base.WizManager;
import com.calvotix.mobilevrstation.wizard.global.GlobalOptionsWizPage;
import com.calvotix.mobilevrstation.wizard.notifications.NotificationWizPage;
import com.calvotix.mobilevrstation.wizard.options.OptionsWizPage;
import com.calvotix.mobilevrstation.wizard.profile.ProfileWizPage;
import com.calvotix.mobilevrstation.wizard.profiles.ProfileManagerWizPage;
import com.calvotix.mobilevrstation.wizard.stream.StreamWizPage;

/**
 * The main controller
 */

public final class WizManagers {

    /**
     * Keys accepted by getWizManager; each constant selects the manager declared in the same
     * position below.
     */
    public static final int VALUE_NOTIFICATIONS = 0;
    public static final int VALUE_PROFILE = 1;
    public static final int VALUE_PROFILES = 2;
    public static final int VALUE_STREAM = 3;
    public static final int VALUE_OPTIONS = 4;
    public static final int VALUE_GLOBAL = 5;

    private static final WizManager NOTIFICATIONS = new CommonWizManager();
    private static final WizManager PROFILE = new CommonWizManager();
    private static final WizManager PROFILES = new CommonWizManager();
    private static final WizManager STREAM = new CommonWizManager();
    private static final WizManager OPTIONS = new CommonWizManager();
    private static final WizManager GLOBAL = new CommonWizManager();


    static {
        // Each stack is empty here, so push skips beforeHide, attaches the page to its manager and
        // calls beforeShow once.
        NOTIFICATIONS.push(new NotificationWizPage());
        PROFILE.push(new ProfileWizPage());
        PROFILES.push(new ProfileManagerWizPage());
        STREAM.push(new StreamWizPage());
        OPTIONS.push(new OptionsWizPage());
        GLOBAL.push(new GlobalOptionsWizPage());
    }

    /**
     * Returns the same instance on every call with a given key, so navigation state on it is
     * shared.
     */
    public static WizManager getWizManager(int value) {
        switch(value) {
            case VALUE_NOTIFICATIONS:
                return NOTIFICATIONS;
            case VALUE_PROFILE:
                return PROFILE;
            case VALUE_PROFILES:
                return PROFILES;
            case VALUE_STREAM:
                return STREAM;
            case VALUE_OPTIONS:
                return OPTIONS;
            case VALUE_GLOBAL:
                return GLOBAL;
        }
        // Any value outside 0 to 5 falls through to null, so callers must check the result before
        // use.
        return null;
    }

}
