package com.google.android.gms.auth;

// Stand-in for Play services' GoogleAuthException: Google's sign-in can't be had here. Thrown by
// the GoogleAccountCredential stand-in when no account is chosen.

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
