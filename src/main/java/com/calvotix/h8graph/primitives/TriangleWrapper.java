/*
 * Keeps a fixed copy of the triangle's three vertices as a source and rewrites the visible
 * vertices from that copy on each transform call. Because of this, repeated transforms don't
 * compound: each call replaces the last result. Texture coordinates are left exactly as given.
 */
package com.calvotix.h8graph.primitives;

import android.opengl.Matrix;

/**
 * Represents a given triangle
 */
public class TriangleWrapper extends Triangle {

    private final Vector3f[] vertSource;

    public TriangleWrapper(Vector3f vertA, Point2f coordA,
                           Vector3f vertB, Point2f coordB,
                           Vector3f vertC, Point2f coordC) {
        // The superclass stores the given vertices by reference, and the copies below snapshot
        // their x, y and z so that transform always reads from an unchanging source.
        super(vertA, coordA, vertB, coordB, vertC, coordC);
        // Store the source vertices
        this.vertSource = new Vector3f[] {
                new Vector3f(getVert(0)),
                new Vector3f(getVert(1)),
                new Vector3f(getVert(2))
        };
    }

    /**
     * Starts with all-zero vertices and coordinates; setVertSource followed by transform fills in
     * the visible vertices.
     */
    public TriangleWrapper() {
        this(new Vector3f(), new Point2f(),
                new Vector3f(), new Point2f(),
                new Vector3f(), new Point2f());
    }

    // Transform the vertices
    public void transform(float[] matrix) {
        for (int x=0;x<vertSource.length;x++) {
            // multiplyMV multiplies the 4x4 column-major matrix by the source's four floats, with
            // w equal to 1, and writes all four results, w included, into the visible vertex's own
            // array.
            Matrix.multiplyMV(getVert(x).getValues(), 0, matrix, 0, vertSource[x].getValues(), 0);
        }
    }

    public Vector3f getVertSource(int index) {
        return vertSource[index];
    }

    public void setVertSource(int index, float x, float y, float z) {
        // A new source value reaches the visible vertex only on the next transform call.
        vertSource[index].set(x, y, z);
    }

}
