package com.google.android.gms.common;

// Stand-in for Play services' ConnectionResult: Play services can't be had here.

public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
