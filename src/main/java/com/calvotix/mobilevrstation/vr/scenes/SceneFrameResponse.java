/*
 * Carries what a scene wants the scene manager to do after an input or a frame: a response type,
 * plus a target scene name for the kinds that need one. Shared constants cover the kinds without a
 * name, the String constructor builds a Push to a named scene, and popPush builds a PopPush.
 */
package com.calvotix.mobilevrstation.vr.scenes;

import com.calvotix.mobilevrstation.vr.scenes.shared.SceneFrameResponses;

public class SceneFrameResponse {

    /**
     * Each constant is a single shared instance with a null scene name. isNothing checks the type
     * rather than identity, so a freshly built NoOP response also counts as nothing.
     */
    public static final SceneFrameResponse ACTIONED = new SceneFrameResponse(SceneFrameResponses.Actioned);
    public static final SceneFrameResponse LOCK = new SceneFrameResponse(SceneFrameResponses.Locked);
    public static final SceneFrameResponse NOOP = new SceneFrameResponse(SceneFrameResponses.NoOP);
    public static final SceneFrameResponse POP = new SceneFrameResponse(SceneFrameResponses.Pop);
    public static final SceneFrameResponse STOP_VR = new SceneFrameResponse(SceneFrameResponses.StopVr);
    public static final SceneFrameResponse WRONG_CONTEXT = new SceneFrameResponse(SceneFrameResponses.WrongContext);
    public static final SceneFrameResponse RECENTER = new SceneFrameResponse(SceneFrameResponses.ReCenter);

    private final SceneFrameResponses type;
    /**
     * Null for every response except Push and PopPush, which are the two kinds built with a scene
     * name.
     */
    private final String sceneName;

    public SceneFrameResponse(SceneFrameResponses type) {
        this(type, null);
    }

    public SceneFrameResponse(SceneFrameResponses type, String sceneName) {
        this.type = type;
        this.sceneName = sceneName;
    }

    public static SceneFrameResponse popPush(String sceneName) {
        return new SceneFrameResponse(SceneFrameResponses.PopPush, sceneName);
    }

    /**
     * A bare scene name always means Push; use popPush to replace the current scene instead.
     */
    public SceneFrameResponse(String sceneName) {
        this(SceneFrameResponses.Push, sceneName);
    }

    public SceneFrameResponses getType() {
        return type;
    }

    public boolean isNothing() {
        return type == SceneFrameResponses.NoOP;
    }

    public String getSceneName() {
        return sceneName;
    }
}
