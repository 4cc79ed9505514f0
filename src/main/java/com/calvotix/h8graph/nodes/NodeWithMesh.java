/*
 * Exposes the GeometryInstance a node carries; MeshNode implements it.
 */
package com.calvotix.h8graph.nodes;

import com.calvotix.h8graph.geometry.GeometryInstance;

public interface NodeWithMesh {

  GeometryInstance getMesh();

}
