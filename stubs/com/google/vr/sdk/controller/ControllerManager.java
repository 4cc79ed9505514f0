/*
 * Stand-in for the Google VR SDK's ControllerManager (the SDK is not available): only the listener
 * interface that the Daydream activity implements.
 */
package com.google.vr.sdk.controller;

public class ControllerManager {

    public interface EventListener {
        void onApiStatusChanged(int state);

        void onRecentered();
    }
}
