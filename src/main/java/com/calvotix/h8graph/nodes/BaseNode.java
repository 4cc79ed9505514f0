/*
 * Scene-graph node that keeps its own local transform and caches its absolute model matrix, which
 * is the parent's absolute matrix times the local one. render and hitTest walk the tree top-down
 * and pass parentMoved down. A node recomputes the cached matrix only when its own transform
 * changed, as flagged by selfMatrixStale, or when an ancestor's did; its children are then visited
 * with the fresh matrix. Children live in a TreeSet ordered by render position, then identity,
 * which fixes the drawing order. Subclasses draw by overriding isRenderSelf and renderSelf, and
 * become pickable by overriding hitTestCheck.
 */
package com.calvotix.h8graph.nodes;

import android.opengl.Matrix;

import com.calvotix.h8graph.nodes.events.NodeWithParent;
import com.calvotix.h8graph.primitives.HitTestResult;
import com.calvotix.h8graph.primitives.Ray;
import com.calvotix.h8graph.primitives.Vector3f;
import com.calvotix.h8graph.render.RenderState;

import java.util.Comparator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This is the core Node that handles CHILDREN and traversals
 */
public class BaseNode {

  /**
   * Bit flags for the context mask: render asks the render state whether the mask is active, while
   * hitTest looks only at the left bit.
   */
  public static final int CONTEXT_LEFT = 1 << 0;
  public static final int CONTEXT_RIGHT = 1 << 1;

  public static final int CONTEXT_BOTH = CONTEXT_LEFT | CONTEXT_RIGHT;

  private static final String TAG = "BaseNode";
  /**
   * Identity breaks ties so two nodes at the same render position both stay in the TreeSet, which
   * treats a comparison of 0 as a duplicate; positions 5 and 5 with identities 3 and 7 put
   * identity 3 first. Change a render position before adding the node, since the set neither
   * reorders nor finds members whose key changed.
   */
  private static final Comparator<BaseNode> COMPARATOR = new Comparator<BaseNode>() {
    @Override
    public int compare(BaseNode left, BaseNode right) {
      int result = Integer.compare(left.getRenderPosition(), right.getRenderPosition());
      return result == 0 ? Integer.compare(left.getIdentity(), right.getIdentity()) : result;
    }
  };

  /**
   * Shared by all nodes; after resetIdentity, new nodes can repeat earlier identities, and two
   * such nodes with equal render positions compare as equal.
   */
  private static int currentIdentity = 0;

  public static void resetIdentity() {
    currentIdentity = 0;
  }

  public static int nextIdentity() {
    return currentIdentity++;
  }

  private final int identity;

  private float[] localMatrix;
  private float[] modelMatrix;
  private int renderPosition;
  private boolean hidden;
  private final Vector3f location;

  private final Set<BaseNode> children;

  private boolean visible;
  private boolean rayPickable;
  private boolean texturePickable;
  private boolean testChildrenWhenHit;

  private boolean enableQuickIndex;
  private int quickIndex;

  private int context;

  private boolean popOnView;

  /**
   * True when modelMatrix must be recomputed on the next render or hitTest.
   */
  private boolean selfMatrixStale;
  private boolean lesserSelection;

  private boolean isIdentity = true;

  private boolean interactionEnabled;

  public BaseNode() {
    this(0);
  }

  public BaseNode(int renderPosition) {
    this.identity = nextIdentity();
    this.renderPosition = renderPosition;
    this.localMatrix = new float[16];
    this.modelMatrix = new float[16];
    this.lesserSelection = false;
    this.location = new Vector3f(0,0,0);
    this.quickIndex = 0;
    this.enableQuickIndex = false;
    this.interactionEnabled  = false;
    this.children = new TreeSet<BaseNode>(COMPARATOR);
    this.visible = true;
    this.hidden = false;
    this.rayPickable = false;
    this.texturePickable = false;
    this.testChildrenWhenHit = false;
    this.context = CONTEXT_BOTH;
    this.selfMatrixStale = true;

    // modelMatrix stays all zero until the first render or hitTest that gets past the hidden
    // checks, which recomputes it because the stale flag starts true.
    Matrix.setIdentityM(this.localMatrix, 0);
  }

  public boolean isLesserSelection() {
    return lesserSelection;
  }

  public void setLesserSelection(boolean lesserSelection) {
    this.lesserSelection = lesserSelection;
  }

  /**
   * The TreeSet finds the node through the comparator, by render position and identity.
   */
  public void removeChild(BaseNode node) {
    this.children.remove(node);
  }

  public void removeAllChildren() {
    this.children.clear();
  }

  public int getContext() {
    return context;
  }

  public void setContext(int context) {
    this.context = context;
  }

  public int getIdentity() {
    return identity;
  }

  public int getRenderPosition() {
    return renderPosition;
  }

  public void setRenderPosition(int renderPosition) {
    this.renderPosition = renderPosition;
  }

  /**
   * Offsets from a base point: startFrom (1,2,3) with (0,1,0) places the node at (1,3,3).
   */
  public void setLocation(Vector3f startFrom, float x, float y, float z) {
    this.setLocation(startFrom.getX() + x, startFrom.getY() + y, startFrom.getZ() + z);
  }

  public void setLocation(float x, float y, float z) {
    // Resets first, so any earlier scale or rotation is discarded and the local matrix becomes a
    // pure translation; isIdentity turns false even for (0,0,0).
    identity();
    translate(x, y, z);
    isIdentity = false;
    location.set(x, y, z);
    this.selfMatrixStale = true;
  }

  public Vector3f getLocation() {
    return location;
  }

  /**
   * translateM multiplies on the right, so the move happens in the node's current local frame:
   * after scale(2,2,2), translate(1,0,0) shifts the node 2 units in the parent. Neither this nor
   * scale or rotate updates location.
   */
  public void translate(float x, float y, float z) {
    Matrix.translateM(localMatrix, 0, x, y, z);
    isIdentity = false;
    this.selfMatrixStale = true;
  }

  public void scale(float x, float y, float z) {
    Matrix.scaleM(localMatrix, 0, x, y, z);
    isIdentity = false;
    this.selfMatrixStale = true;
  }

  /**
   * Angle in degrees about axis (x,y,z), applied in the local frame after the earlier transforms.
   */
  public void rotate(float a, float x, float y, float z) {
    Matrix.rotateM(localMatrix, 0, a, x, y, z);
    isIdentity = false;
    this.selfMatrixStale = true;
  }

  public void rotate(float[] matrix) {
    // multiplyMM must not write into one of its inputs
    float[] result = new float[16];
    Matrix.multiplyMM(result, 0, localMatrix, 0, matrix, 0);
    System.arraycopy(result, 0, localMatrix, 0, 16);
    isIdentity = false;
    this.selfMatrixStale = true;
  }

  public float[] getLocalMatrix() {
    return localMatrix;
  }

  /**
   * Also resets location to the origin.
   */
  public void identity() {
    this.location.set(0,0,0);
    Matrix.setIdentityM(localMatrix, 0);
    isIdentity = true;
    this.selfMatrixStale = true;
  }

  /**
   * @return the children
   */
  public Set<BaseNode> getChildren() {
    // Live set: adding to it directly skips the stale marking and parent link that addChild sets.
    return children;
  }

  /**
   * @return the visible
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * @param visible
   *     the visible to set
   */
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  /**
   * @return the hidden
   */
  public boolean isHidden() {
    return hidden;
  }

  /**
   * @param hidden the hidden to set
   */
  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public boolean isRayPickable() {
    return rayPickable;
  }

  public void setRayPickable(boolean rayPickable) {
    this.rayPickable = rayPickable;
  }

  public boolean isTexturePickable() {
    return texturePickable;
  }

  public void setTexturePickable(boolean texturePickable) {
    this.texturePickable = texturePickable;
  }

  public boolean isTestChildrenWhenHit() {
    return testChildrenWhenHit;
  }

  public void setTestChildrenWhenHit(boolean testChildrenWhenHit) {
    this.testChildrenWhenHit = testChildrenWhenHit;
  }

  public int getQuickIndex() {
    return quickIndex;
  }

  public void setQuickIndex(int quickIndex) {
    this.quickIndex = quickIndex;
  }

  public boolean isEnableQuickIndex() {
    return enableQuickIndex;
  }

  public void setEnableQuickIndex(boolean enableQuickIndex) {
    this.enableQuickIndex = enableQuickIndex;
  }

  public boolean isPopOnView() {
    return popOnView;
  }

  public void setPopOnView(boolean popOnView) {
    this.popOnView = popOnView;
  }

  public boolean isInteractionEnabled() {
    return interactionEnabled;
  }

  public void setInteractionEnabled(boolean interactionEnabled) {
    this.interactionEnabled = interactionEnabled;
  }

  public void render(float[] viewMatrix, float[] absoluteParentMatrix, float[] projectionMatrix, boolean parentMoved,
      RenderState renderState) {

    // A skipped node marks only itself stale; when it later recomputes, it passes parentMoved
    // true, so its children catch up too.
    if (hidden || !visible || !renderState.isInContext(this.context)) {
      if (parentMoved) {
        this.selfMatrixStale = true;
      }
      return;
    }

    if (parentMoved || this.selfMatrixStale) {

      if (isIdentity) {
        copyMatrix(absoluteParentMatrix, modelMatrix);
      } else {
        Matrix.multiplyMM(modelMatrix, 0, absoluteParentMatrix, 0, localMatrix, 0);
      }
      this.selfMatrixStale = false;
      // Forces every child to recompute against the new model matrix, even if its own flag is
      // clear.
      parentMoved = true;
    }

    if (this.isRenderSelf()) {
      renderSelf(viewMatrix, modelMatrix, projectionMatrix, renderState);
    }

    renderChildren(viewMatrix, modelMatrix, projectionMatrix, parentMoved, renderState);

  }

  public void hitTest(float[] absoluteParentMatrix, boolean parentMoved, Ray ray, SortedSet<HitTestResult> results) {
    // Unlike render, this checks neither the visible flag nor the render state, only hidden and
    // the left context bit.
    if (!hidden && (this.context & CONTEXT_LEFT) == CONTEXT_LEFT) {

      if (parentMoved || this.selfMatrixStale) {

        if (isIdentity) {
          copyMatrix(absoluteParentMatrix, modelMatrix);
        } else {
          Matrix.multiplyMM(modelMatrix, 0, absoluteParentMatrix, 0, localMatrix, 0);
        }
        this.selfMatrixStale = false;
        parentMoved = true;
      }

      // A hit is recorded and the children are still tested. A miss with testChildrenWhenHit
      // prunes the subtree. A miss without that flag, or a node that is not ray-pickable, tests
      // the children as usual.
      if (this.isRayPickable()) {
        HitTestResult result = hitTestCheck(modelMatrix, ray);
        if (result != null) {
          if (this.lesserSelection) {
            result.setLessor(true);
          }
          results.add(result);
        } else if (testChildrenWhenHit) {
          // Pruned children miss this matrix update, so they are marked stale to recompute next
          // time.
          if (parentMoved) {
            for (BaseNode child : children) {
              child.setSelfMatrixStale(true);
            }
          }
          return;
        }

      }

      for (BaseNode node : children) {
        node.hitTest(modelMatrix, parentMoved, ray, results);
      }
    } else {
      if (parentMoved) {
        this.selfMatrixStale = true;
      }
    }
  }

  public void setSelfMatrixStale(boolean selfMatrixStale) {
    this.selfMatrixStale = selfMatrixStale;
  }

  /**
   * Copies destination.length entries, so source must be at least as long.
   */
  public static void copyMatrix(float[] source, float[] destination) {
    for (int i = 0; i < destination.length; i++) {
      destination[i] = source[i];
    }
  }


  protected void renderSelf(float[] viewMatrix, float[] absoluteMatrix, float[] projectionMatrix, RenderState renderState) {

  }

  protected void renderChildren(float[] viewMatrix, float[] absoluteParentMatrix, float[] projectionMatrix, boolean parentMoved,
      RenderState renderState) {
    for (BaseNode node : children) {
      node.render(viewMatrix, absoluteParentMatrix, projectionMatrix, parentMoved, renderState);
    }
  }

  /**
   * Returns false, so a plain BaseNode only groups and positions its children.
   */
  protected boolean isRenderSelf() {
    return false;
  }

  public void addChild(BaseNode baseNode) {
    // Marked stale so the child's first traversal computes its matrix against this parent. A child
    // still held by another parent is not removed from it.
    baseNode.setSelfMatrixStale(true);
    this.children.add(baseNode);
    if (baseNode instanceof NodeWithParent) {
      ((NodeWithParent) baseNode).setParent(this);
    }
  }


  public HitTestResult hitTestCheck(float[] absoluteParentMatrix, Ray ray) {
    return null;
  }

  /**
   * Shuts down this node first, then its children depth-first; afterwards the matrices are null,
   * so rendering or transforming the node throws NullPointerException.
   */
  public final void shutdown() {
    selfShutdown();
    for (BaseNode baseNode : children) {
      baseNode.shutdown();
    }
    this.children.clear();
  }

  public void selfShutdown() {
    this.localMatrix = null;
    this.modelMatrix = null;
  }

}
