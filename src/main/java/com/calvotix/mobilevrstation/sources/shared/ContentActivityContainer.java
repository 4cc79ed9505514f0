/*
 * Callback that receives an Activity to act through; ACTIVITY responses carry it.
 */
package com.calvotix.mobilevrstation.sources.shared;

import android.app.Activity;

public interface ContentActivityContainer {
    void handleActivityRequest(Activity activity);
}
