/*
 * Immutable pair of floats read through getters; the no-argument constructor gives (0, 0), and
 * GeometryUtils builds one for each textured hit.
 */
package com.calvotix.h8graph.primitives;

/**
 * A 2D point, used for texture coordinates: x is u and y is v, each 0 to 1 across a mesh.
 */
public class Point2f {

    private final float x;
    private final float y;

    public Point2f() {
        this(0f, 0f);
    }

    public Point2f(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
