/*
 * Stores the application context and its content resolver in CommonReferences. It then sets up the
 * permission status, the content root and each manager singleton in a fixed order, and finally
 * raises a volatile flag. The method is synchronized, so two activities starting together run it
 * one after the other. The flag is set only after every step has returned.
 */
package com.calvotix.mobilevrstation.common;

import android.content.Context;

import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.activities.utils.PermissionCenter;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.sources.ContentSourceManagers;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentManager;
import com.calvotix.mobilevrstation.vr.manager.state.MediaStateManager;
import com.calvotix.mobilevrstation.vr.presets.PresetManager;
import com.calvotix.mobilevrstation.vr.programs.ProgramManager;
import com.calvotix.mobilevrstation.vr.shared.BackgroundManager;

/**
 * Readies the shared references and managers. Every activity that can be entered calls it from
 * onCreate; the managers guard themselves, so repeat calls only refresh the permission status and
 * the top content source.
 */
public class StartUp {

    /**
     * Read by the splash timer and the VR setup scene on their own threads.
     */
    public static volatile boolean startupComplete = false;

    public static synchronized void makeReady(Context context, boolean dayDream) {
        // Only the application context is stored, so the static references never hold an activity.
        Context applicationContext = context.getApplicationContext();
        CommonReferences.applicationContext = applicationContext;
        CommonReferences.contentResolver = applicationContext.getContentResolver();

        // Runs before the refresh below, which decides from the permission status whether to
        // rebuild.
        PermissionCenter.updatePermissionStatus(applicationContext);
        // The content root rebuilds here if it was last built without the storage permission.
        ContentSourceManagers.CONTENT.refresh();
        ProfileManager.SINGLETON.init(applicationContext, dayDream);
        PresetManager.SINGLETON.init(applicationContext);
        RecentManager.SINGLETON.init(applicationContext);
        MediaStateManager.SINGLETON.init(applicationContext);
        BackgroundManager.SINGLETON.init(applicationContext);
        // The programs read their shaders through ResourceWrapper, which needs the context above.
        ProgramManager.SINGLETON.init();

        // Set last on a volatile field, so a thread that reads true also sees every write made
        // above.
        startupComplete = true;
    }
}
