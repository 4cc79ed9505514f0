/*
 * Stand-in for the Google VR SDK's GvrActivity (the SDK is not available): runs its GvrView while
 * resumed, shuts its renderer down when destroyed, and receives the view's trigger.
 */
package com.google.vr.sdk.base;

import android.app.Activity;

public class GvrActivity extends Activity {

    private GvrView gvrView;

    public void setGvrView(GvrView gvrView) {
        this.gvrView = gvrView;
    }

    public GvrView getGvrView() {
        return gvrView;
    }

    /**
     * Called when the viewer's trigger (a touch on the view) is pressed.
     */
    public void onCardboardTrigger() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gvrView != null) {
            gvrView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (gvrView != null) {
            gvrView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (gvrView != null) {
            gvrView.shutdown();
        }
        super.onDestroy();
    }
}
