/*
 * Gates the app's first scene on startup completion and the paywall check. Until
 * `StartUp.startupComplete` is set, each frame does nothing. After that, a paid user, or a second
 * pass, simply pops this scene. Otherwise the scene is replaced once with the "WELCOME" scene, and
 * `WelcomeScene.SKIP` is set first so the welcome scene is not pushed again.
 */
package com.calvotix.mobilevrstation.vr.scenes;

import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.common.StartUp;
import com.calvotix.mobilevrstation.vr.displays.ClearDisplay;
import com.calvotix.mobilevrstation.vr.manager.MediaManager;

public class SetupScene extends AbstractScene<ClearDisplay> {

    public static final String KEY = "Setup";

    private final MediaManager mediaManager;

    public SetupScene(ClearDisplay display, MediaManager mediaManager) {
        super(display, KEY);
        this.mediaManager = mediaManager;
    }

    @Override
    public SceneFrameResponse frame(float elapsedTime, RenderState renderState) {

        if (!StartUp.startupComplete) {
            return SceneFrameResponse.NOOP;
        }

        mediaManager.checkPaywall();

        // Payment sets the shared skip flag, so the branch below pops instead of showing the
        // welcome scene.
        if (mediaManager.isPaid()) {
            WelcomeScene.SKIP = true;
        }

        if (!WelcomeScene.SKIP) {
            WelcomeScene.SKIP = true;
            return SceneFrameResponse.popPush("WELCOME");
        } else {
            return SceneFrameResponse.POP;
        }
    }
}
