/*
 * Defines the scene manager. build is called with the root node and the services, and afterwards
 * the input callbacks and frame return a SceneFrameResponse. push, pop and topIs work on scenes by
 * id, and shutdown comes from ShutdownInterface.
 */
package com.calvotix.mobilevrstation.vr.scenes;

import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.h8graph.primitives.Point2f;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.h8graph.services.ServiceBeans;
import com.calvotix.h8graph.shared.ShutdownInterface;
import com.calvotix.mobilevrstation.vr.controller.VirtualButtons;

public interface SceneManager extends ShutdownInterface {

    void build(final BaseNode rootNode, final ServiceBeans serviceBeans);

    void highlightTarget(BaseNode baseNode);

    SceneFrameResponse buttonPressed(VirtualButtons virtualButtons, BaseNode baseNode, Point2f point);

    SceneFrameResponse quickPressed(VirtualButtons virtualButtons, BaseNode baseNode, Point2f point);

    void pop();

    void push(String sceneId);

    boolean topIs(String sceneId);

    boolean isComfortRequired();

    SceneFrameResponse screenTapped(VirtualButtons virtualButtons, float deltaTime);

    SceneFrameResponse frame(float delta, RenderState state);
}
