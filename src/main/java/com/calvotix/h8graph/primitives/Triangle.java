/*
 * Stores three vertices and their matching 2D texture coordinates in two parallel three-slot
 * arrays, so index 0, 1 and 2 pair vertex A, B and C with coordinate A, B and C. The arrays keep
 * the passed objects by reference, so changes made to those objects later show through the
 * getters.
 */
package com.calvotix.h8graph.primitives;

/**
 * Represents a given triangle
 */
public class Triangle {

    private final Vector3f[] verts;
    private final Point2f[] coords;

    public Triangle(Vector3f vertA, Point2f coordA,
                          Vector3f vertB, Point2f coordB,
                          Vector3f vertC, Point2f coordC) {

        this.verts = new Vector3f[3];
        verts[0] = vertA;
        verts[1] = vertB;
        verts[2] = vertC;

        this.coords = new Point2f[3];
        coords[0] = coordA;
        coords[1] = coordB;
        coords[2] = coordC;
    }

    public Vector3f getVertA() {
        return verts[0];
    }

    public Vector3f getVertB() {
        return verts[1];
    }

    public Vector3f getVertC() {
        return verts[2];
    }

    /**
     * The index must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
     */
    public Vector3f getVert(int index) {
        return verts[index];
    }

    public Point2f getCoordA() {
        return coords[0];
    }

    public Point2f getCoordB() {
        return coords[1];
    }

    public Point2f getCoordC() {
        return coords[2];
    }

    /**
     * Uses the same 0 to 2 indexing as getVert, so getCoord(i) is the UV for getVert(i).
     */
    public Point2f getCoord(int index) {
        return coords[index];
    }
}
