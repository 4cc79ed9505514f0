/*
 * Abstract MeshNode that draws itself by passing the view, absolute and projection matrices, the
 * render state and itself to an AbstractProgram. BaseNode.render calls this with the freshly
 * computed model matrix before visiting the children. Depth testing defaults to on.
 */
package com.calvotix.h8graph.nodes;

import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.h8graph.programs.AbstractProgram;
import com.calvotix.h8graph.render.RenderState;

/**
 * A simple render node that just calls a program
 *
 */
public abstract class RenderNode extends MeshNode {

  private static final String TAG = "RenderNode";

  private boolean depthTest;
  private AbstractProgram program;

  public RenderNode(int renderPosition, GeometryInstance mesh, AbstractProgram program) {
    super(renderPosition, mesh);
    this.program = program;
    this.depthTest = true;
  }

  public boolean isDepthTest() {
    return depthTest;
  }

  public void setDepthTest(boolean depthTest) {
    this.depthTest = depthTest;
  }

  public AbstractProgram getProgram() {
    return program;
  }

  public void setProgram(AbstractProgram program) {
    this.program = program;
  }

  @Override
  protected void renderSelf(float[] viewMatrix, float[] absoluteMatrix, float[] projectionMatrix, RenderState renderState) {
    // After selfShutdown the program is null, so rendering a node that has been shut down throws
    // NullPointerException.
    program.render(viewMatrix, absoluteMatrix, projectionMatrix, renderState, this);
  }

  @Override
  protected boolean isRenderSelf() {
    return true;
  }

  @Override
  public void selfShutdown() {
    super.selfShutdown();
    // The program is only released, not shut down.
    this.program = null;
  }

}
