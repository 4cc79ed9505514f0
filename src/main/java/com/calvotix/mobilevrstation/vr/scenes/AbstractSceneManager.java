/*
 * Keeps a stack of scenes over a shared set of displays and forwards frame and input calls to the
 * scene on top. build must run first: it asks the subclass for displays keyed by class, attaches
 * each one hidden to the root node, then loads the scenes and pushes the starting IDs in list
 * order. push and pop drive the scenes' hide and show callbacks, and shutdown shuts down every
 * registered scene and empties both maps but leaves the stack as it is.
 */
package com.calvotix.mobilevrstation.vr.scenes;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.h8graph.primitives.Point2f;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.h8graph.services.ServiceBeans;
import com.calvotix.mobilevrstation.vr.controller.VirtualButtons;
import com.calvotix.mobilevrstation.vr.displays.AbstractDisplay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public abstract class AbstractSceneManager implements SceneManager {

    /**
     * Scenes by ID; push looks names up here, so an unknown ID is ignored.
     */
    private final Map<String, AbstractScene> sceneMap;
    /**
     * Keyed by class so that getDisplay can hand each display back with its own type.
     */
    private final Map<Class<?>, AbstractDisplay> displayMap;
    private final Stack<AbstractScene> sceneStack;

    public AbstractSceneManager() {
        sceneMap = new HashMap<>();
        displayMap = Maps.newHashMap();
        sceneStack = new Stack<>();

    }

    protected Map<Class<?>, AbstractDisplay> buildDisplays(ServiceBeans serviceBeans) {
        return Maps.newHashMap();
    }

    @Override
    public final void build(BaseNode rootNode, ServiceBeans serviceBeans) {
        // Build the displays first
        displayMap.clear();
        // Displays are loaded before buildScenes runs, so getDisplay already works inside it.
        displayMap.putAll(buildDisplays(serviceBeans));

        for (AbstractDisplay display : displayMap.values()) {
            rootNode.addChild(display);
            // Every display starts invisible and hidden; a scene's afterShow reveals its own.
            display.setVisible(false);
            display.setHidden(true);
        }

        sceneMap.clear();
        sceneMap.putAll(buildScenes(serviceBeans));

        // Pushed in list order, so the last ID ends on top; with the default empty list the stack
        // stays empty.
        List<String> sceneIds = getStartingScenes();
        for (String sceneId : sceneIds) {
            push(sceneId);
        }

    }

    /**
     * This is what loads up the first scene
     *
     * @return The IDs of the starting scene
     */
    public List<String> getStartingScenes() {
        return Lists.newArrayList();
    }

    protected Map<String, AbstractScene> buildScenes(ServiceBeans serviceBeans) {
        return Maps.newHashMap();
    }

    @SuppressWarnings("unchecked")
    protected <T extends AbstractDisplay> T getDisplay(Class<T> cls) {
        return (T) displayMap.get(cls);
    }

    @Override
    public void push(String sceneName) {
        AbstractScene scene = sceneMap.get(sceneName);
        if (scene != null) {
            AbstractScene fromScene = null;

            // Callback order is old top beforeHide, old top afterHide, then the new scene is
            // pushed and gets beforeShow and afterShow; pushing a scene already on the stack
            // stacks it again.
            if (sceneStack.size() > 0) {
                fromScene = sceneStack.peek();
                fromScene.beforeHide();
            }

            AbstractScene toScene = scene;

            if (fromScene != null) {
                fromScene.afterHide();
            }

            sceneStack.push(toScene);
            toScene.beforeShow();
            toScene.afterShow();
        }
    }

    @Override
    public boolean topIs(String key) {
        // peek throws EmptyStackException when nothing is pushed, so this and the input delegates
        // below need at least one scene on the stack.
        return key.equals(sceneStack.peek().getSceneId());
    }

    @Override
    public boolean isComfortRequired() {
        // With no scene pushed, comfort is reported as required.
        if (sceneStack.size() >= 1) {
            return sceneStack.peek().isComfortRequired();
        }
        return true;
    }

    @Override
    public void pop() {
        // The bottom scene is never popped; the popped scene gets only beforePop, and the one
        // revealed gets beforeShow and afterShow.
        if (sceneStack.size() > 1) {
            AbstractScene fromScene = sceneStack.pop();
            fromScene.beforePop();
            AbstractScene toScene = sceneStack.peek();
            toScene.beforeShow();
            toScene.afterShow();
        }
    }

    @Override
    public SceneFrameResponse frame(float deltaTime, RenderState renderState) {
        if (sceneStack.size() > 0) {
            return sceneStack.peek().frame(deltaTime, renderState);
        } else {
            return SceneFrameResponse.NOOP;
        }
    }

    @Override
    public void highlightTarget(BaseNode target) {
        sceneStack.peek().highlightTarget(target);
    }

    @Override
    public SceneFrameResponse buttonPressed(VirtualButtons buttons, BaseNode node, Point2f hitPoint) {
        return sceneStack.peek().buttonPressed(buttons, node, hitPoint);
    }

    @Override
    public SceneFrameResponse quickPressed(VirtualButtons buttons, BaseNode node, Point2f hitPoint) {
        return sceneStack.peek().quickPressed(buttons, node, hitPoint);
    }

    @Override
    public SceneFrameResponse screenTapped(final VirtualButtons buttons, float deltaTime) {
        return sceneStack.peek().screenTapped(buttons, deltaTime);
    }

    @Override
    public void shutdown() {
        // Scenes shut down in HashMap order, which is not defined.
        for (AbstractScene scene : sceneMap.values()) {
            scene.shutdown();
        }
        sceneMap.clear();
        displayMap.clear();
    }

}
