package com.calvotix.mobilevrstation.wizard.base;

import android.app.Activity;

/**
 * Callback that receives an Activity and yields a WizPageItemResponse.
 */
public interface WizPageItemActivityRequest {

    WizPageItemResponse handleRequest(Activity sourceActivity);

}
