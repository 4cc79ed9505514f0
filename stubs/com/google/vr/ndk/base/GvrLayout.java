/*
 * Stand-in for the Google VR NDK's GvrLayout (the SDK and a Daydream headset are not available).
 * It offers only the GVR API handle and the user's controller hand.
 */
package com.google.vr.ndk.base;

import android.content.Context;

public class GvrLayout {

    public static class GvrApi {

        /**
         * There is no native GVR context here.
         */
        public long getNativeGvrContext() {
            return 0L;
        }

        public UserPrefs getUserPrefs() {
            return new UserPrefs();
        }
    }

    public static class UserPrefs {

        public static final int CONTROLLER_HANDEDNESS_RIGHT = 0;

        public int getControllerHandedness() {
            // Always right-handed here, whereas the SDK reports the user's own setting.
            return CONTROLLER_HANDEDNESS_RIGHT;
        }
    }

    private final GvrApi gvrApi = new GvrApi();

    public GvrLayout(Context context) {
    }

    public GvrApi getGvrApi() {
        return gvrApi;
    }
}
