/*
 * Holds four process-wide content source managers and maps an integer id to one of them. The
 * static initializer pushes one root source onto each manager when the class loads. Callers pass
 * one of the VALUE_ ids to getContentSourceManager.
 */
package com.calvotix.mobilevrstation.sources;

import com.calvotix.mobilevrstation.sources.content.root.ContentRootContentSource;
import com.calvotix.mobilevrstation.sources.settings.projections.ProjectionContentSource;
import com.calvotix.mobilevrstation.sources.settings.root.SettingsRootContentSource;
import com.calvotix.mobilevrstation.sources.shared.ContentSourceManager;
import com.calvotix.mobilevrstation.sources.shared.GeneralContentSourceManager;

/**
 * Group of references for static content source managers
 */

@SuppressWarnings("WeakerAccess")
public class ContentSourceManagers {

    /**
     * Ids accepted by getContentSourceManager.
     */
    public static final int VALUE_CONTENT = 0;

    public static final int VALUE_SETTINGS_VR = 1;

    public static final int VALUE_SETTINGS_UI = 2;

    public static final int VALUE_PROJECTIONS = 3;

    /**
     * Each field is its own GeneralContentSourceManager instance.
     */
    public static final ContentSourceManager CONTENT = new GeneralContentSourceManager();

    public static final ContentSourceManager SETTINGS_UI = new GeneralContentSourceManager();

    public static final ContentSourceManager SETTINGS_VR = new GeneralContentSourceManager();

    public static final ContentSourceManager PROJECTIONS = new GeneralContentSourceManager();

    static {
        // Runs once at class load, before any caller can read the fields, so each manager already
        // holds its root source when first used.
        CONTENT.push(new ContentRootContentSource());
        // The flag tells the two settings roots apart: SETTINGS_UI gets false and SETTINGS_VR gets
        // true.
        SETTINGS_UI.push(new SettingsRootContentSource(false));
        SETTINGS_VR.push(new SettingsRootContentSource(true));
        PROJECTIONS.push(new ProjectionContentSource());
    }

    public static ContentSourceManager getContentSourceManager(int managerId) {
        switch (managerId) {
            case VALUE_SETTINGS_VR:
                return SETTINGS_VR;
            case VALUE_SETTINGS_UI:
                return SETTINGS_UI;
            case VALUE_PROJECTIONS:
                return PROJECTIONS;
            // The default covers VALUE_CONTENT and any unknown id. For example, 7 or -1 both
            // return CONTENT, so this method never returns null.
            default:
                return CONTENT;
        }
    }

}
