package com.google.android.gms.common;

// Stand-in for Play services' GoogleApiAvailability: Play services can't be had here, and the
// sign-in stand-in needs none, so they always count as available.

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        // Always false, whereas Play services count codes such as a missing or outdated Play
        // services as resolvable.
        return false;
    }

    /**
     * No error here can be resolved by the user, so there is no dialog.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
