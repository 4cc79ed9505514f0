/*
 * Node holding a GeometryInstance whose triangles it tests against a ray during picking. It draws
 * nothing itself, since isRenderSelf stays false here. Shutting the node down also shuts down its
 * mesh.
 */
package com.calvotix.h8graph.nodes;

import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.h8graph.primitives.HitTestResult;
import com.calvotix.h8graph.primitives.Ray;
import com.calvotix.h8graph.primitives.TriangleWrapper;
import com.calvotix.h8graph.utils.GeometryUtils;

/**
 * This is an extended Node with information for Geometry rendering
 */
public class MeshNode extends BaseNode implements NodeWithMesh {

  private static final String TAG = "MeshNode";
  protected GeometryInstance mesh;

  public MeshNode(int renderPosition, GeometryInstance mesh) {
    super(renderPosition);
    this.mesh = mesh;
  }

  @Override
  public GeometryInstance getMesh() {
    return mesh;
  }

  public void setMesh(GeometryInstance mesh) {
    this.mesh = mesh;
  }

  @Override
  public HitTestResult hitTestCheck(float[] absoluteParentMatrix, Ray ray) {
    if (!isRayPickable()) {
      return null;
    }

    if (mesh == null || !mesh.hasTriangles()) {
      return null;
    }

    HitTestResult result;
    for (TriangleWrapper triangle : mesh.getTriangles()) {

      // Each triangle is transformed by the node's absolute matrix before the test, and the first
      // hit in array order is returned, not necessarily the nearest.
      triangle.transform(absoluteParentMatrix);

      result = GeometryUtils.intersectRayTriangle(this, ray, triangle, this.isTexturePickable());
      if (result != null) {
        return result;
      }
    }

    return null;
  }

  @Override
  public void selfShutdown() {
    super.selfShutdown();
    // Any other node holding the same GeometryInstance sees it shut down too.
    if (mesh != null) {
      mesh.shutdown();
      mesh = null;
    }
  }
}
