/*
 * Stand-in for the Google VR SDK's Viewport (the SDK is not available). The app only passes it
 * through, so it carries nothing.
 */
package com.google.vr.sdk.base;

public class Viewport {
}
