/*
 * Callback that an INTENT-type WizPageItemResponse carries, taking an Activity.
 */
package com.calvotix.mobilevrstation.wizard.base;

import android.app.Activity;

public interface IntentInterface {
    void callIntent(Activity sourceActivity);
}
