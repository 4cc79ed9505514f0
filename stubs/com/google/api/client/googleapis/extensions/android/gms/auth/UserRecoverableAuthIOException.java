package com.google.api.client.googleapis.extensions.android.gms.auth;

// Stand-in for google-api-client-android's UserRecoverableAuthIOException: Google's sign-in (Play
// services) can't be had here. It carries the intent that lets the user grant access.

import android.content.Intent;

import java.io.IOException;

public class UserRecoverableAuthIOException extends IOException {

    private final Intent intent;

    public UserRecoverableAuthIOException(Intent intent) {
        this.intent = intent;
    }

    public final Intent getIntent() {
        return intent;
    }
}
