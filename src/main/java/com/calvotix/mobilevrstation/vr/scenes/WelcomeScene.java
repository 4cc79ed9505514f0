/*
 * Plays a splash sequence as a state machine that advances one step per frame call. It requests
 * two background textures and waits until both are ready, popping at once if either fails. It then
 * grows the logo and holds it for about five seconds. Next it swaps to an author line and a second
 * image that drifts and enlarges for about five seconds before popping. beforePop cancels both
 * texture loads and detaches them from their nodes.
 */
package com.calvotix.mobilevrstation.vr.scenes;

import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.vr.displays.WelcomeDisplay;
import com.calvotix.mobilevrstation.vr.shared.BackgroundTextureLoader;

public class WelcomeScene extends AbstractScene<WelcomeDisplay> {

    public static final String KEY = "WELCOME";

    public static boolean SKIP;

    /**
     * INIT, LOGO and AUTHORS each last a single frame. The others repeat until their condition is
     * met.
     */
    private enum Step {
        INIT,
        LOADING,
        LOGO,
        LOGOGROW,
        LOGOWAIT,
        AUTHORS,
        AUTHORSWAIT
    }

    /**
     * timer counts down seconds in the two wait steps, and scale holds the logo's current uniform
     * scale while it grows.
     */
    private float timer;
    private float scale;

    private Step step = Step.INIT;

    private BackgroundTextureLoader backgroundTextureLoader;

    public WelcomeScene(WelcomeDisplay display, BackgroundTextureLoader backgroundTextureLoader) {
        super(display, KEY);
        this.backgroundTextureLoader = backgroundTextureLoader;
    }

    @Override
    public SceneFrameResponse frame(float tpf, RenderState state) {

        switch (step) {
            case INIT:
                displayNode.getLogoNode().setItem(backgroundTextureLoader.request(R.raw.mobilevrstationandroidnotice));
                displayNode.getEvilNode().setItem(backgroundTextureLoader.request(R.raw.evildudeandroidnotice));
                step = Step.LOADING;
                break;
            case LOADING:

                boolean error = false;

                // Both textures must be ready to move on. A failure only ends the scene for the
                // texture currently being waited on, so the second texture's failure is checked
                // only after the logo is ready.
                if (displayNode.getLogoNode().getItem().isReady()) {
                    if (displayNode.getEvilNode().getItem().isReady()) {
                        step = Step.LOGO;
                    } else {
                        error = displayNode.getEvilNode().getItem().isFailed();
                    }
                } else {
                    error = displayNode.getLogoNode().getItem().isFailed();
                }

                if (error) {
                    return SceneFrameResponse.POP;
                }

                break;

            case LOGO:
                displayNode.getLogoNode().setLocation(0f, 0f, -1f);
                displayNode.getLogoNode().setHidden(false);
                scale = 0.1f;

                displayNode.getLogoNode().scale(scale, scale, scale);

                step = Step.LOGOGROW;
                // The timer is set here but only counted down in LOGOWAIT, so the five seconds
                // start after the growth finishes.
                timer = 5f;
                break;
            case LOGOGROW:

                // Grows by a quarter unit per second, so going from 0.1 to 1 takes 0.9 × 4 = 3.6
                // seconds. It is then clamped to exactly 1.
                scale = scale + tpf / 4f;

                if (scale > 1f) {
                    step = Step.LOGOWAIT;
                    scale = 1f;
                }

                // The transform is reset each frame so the applied scale equals scale instead of
                // compounding over frames.
                displayNode.getLogoNode().identity();
                displayNode.getLogoNode().setLocation(0f, 0f, -1f);
                displayNode.getLogoNode().scale(scale, scale, scale);

                break;
            case LOGOWAIT:

                timer -= tpf;

                if (timer < 0) {
                    step = Step.AUTHORS;
                }

                break;

            case AUTHORS:

                displayNode.getLogoNode().setHidden(true);

                displayNode.getTextNode().setText("By Alex & Jamie Doe", false);
                displayNode.getTextNode().setHidden(false);
                displayNode.getEvilNode().setHidden(false);

                step = Step.AUTHORSWAIT;
                timer = 5f;
                break;
            case AUTHORSWAIT:

                timer -= tpf;

                // Unlike the logo, this transform is never reset, so movement and scaling build
                // up. At tpf 1/60 the factor is about 1.0033 per frame. Over five seconds x and y
                // grow about 2.7 times while the node moves 5/7 ≈ 0.71 units along x.
                displayNode.getEvilNode().translate(tpf / 7f, 0, 0);
                float fScale = (1f + tpf / 5f);
                displayNode.getEvilNode().scale(fScale, fScale, 1.0f);

                if (timer < 0) {
                    return SceneFrameResponse.POP;
                }

                break;
        }

        return SceneFrameResponse.NOOP;
    }

    @Override
    public void beforePop() {
        super.beforePop();
        // Cancels both texture requests and clears the node items so the loads are not left
        // attached after the scene leaves.
        displayNode.getLogoNode().getItem().cancel();
        displayNode.getLogoNode().setItem(null);
        displayNode.getEvilNode().getItem().cancel();
        displayNode.getEvilNode().setItem(null);
    }
}
