/*
 * Non-drawing node that reports the fixed width and height given at construction, with both anchor
 * offsets zero.
 */
package com.calvotix.h8graph.nodes;

public class FakeNode extends BaseNode implements NodeWithDimensions {

  private float width;
  private float height;

  public FakeNode(int renderPosition, float width, float height) {
    super(renderPosition);
    this.width = width;
    this.height = height;
  }

  @Override
  public float getNodeWidth() {
    return width;
  }

  @Override
  public float getNodeHeight() {
    return height;
  }

  @Override
  public float getAnchorOffsetX() {
    return 0F;
  }

  @Override
  public float getAnchorOffsetY() {
    return 0F;
  }

}
