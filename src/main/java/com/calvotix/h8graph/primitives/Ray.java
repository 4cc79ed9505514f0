/*
 * Pairs an origin with a direction that the constructor scales to unit length, for the hit tests
 * in GeometryUtils.
 */
package com.calvotix.h8graph.primitives;

/**
 * A ray in world space. The direction is normalised, so distances along it are in world units.
 */
public class Ray {

    private final Vector3f origin;
    private final Vector3f direction;

    /**
     * Only x, y and z of the direction are used; its w is ignored.
     */
    public Ray(Vector3f origin, Vector3f direction) {
        this.origin = origin;
        this.direction = new Vector3f(direction);
        float length = direction.length();
        // A zero-length direction is left unscaled instead of being divided by zero; (3, 4, 0) has
        // length 5 and becomes (0.6, 0.8, 0).
        if (length > 0f) {
            this.direction.multiply(1f / length);
        }
    }

    public Vector3f getOrigin() {
        return origin;
    }

    public Vector3f getDirection() {
        return direction;
    }
}
