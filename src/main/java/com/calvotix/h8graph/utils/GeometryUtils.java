/*
 * Solves origin + t * direction = A + u * (B - A) + v * (C - A) for t, u and v with cross and dot
 * products. Each value is checked as soon as it is known, so most misses return early. A hit
 * becomes a HitTestResult with the point and, when asked, the texture coordinate blended from the
 * vertices' UVs.
 */
package com.calvotix.h8graph.utils;

import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.h8graph.primitives.HitTestResult;
import com.calvotix.h8graph.primitives.Point2f;
import com.calvotix.h8graph.primitives.Ray;
import com.calvotix.h8graph.primitives.Triangle;
import com.calvotix.h8graph.primitives.Vector3f;

/**
 * Hit testing helpers
 */
public class GeometryUtils {

    /**
     * Tolerance both for a near-zero determinant and for a hit too close to the ray's origin.
     */
    private static final float EPSILON = 1e-7f;

    /**
     * Moller-Trumbore test of a ray against a triangle whose vertices are already in world space.
     * Both faces count, since curved strips are seen from inside. Only hits in front of the origin
     * count.
     *
     * @param texturePickable when true the result carries the hit's UV, interpolated from the
     *                        triangle's coordinates; otherwise the UV is null
     * @return the hit with its world point and distance along the ray, or null on a miss
     */
    public static HitTestResult intersectRayTriangle(BaseNode node, Ray ray, Triangle triangle, boolean texturePickable) {
        Vector3f origin = ray.getOrigin();
        Vector3f direction = ray.getDirection();

        Vector3f edge1 = new Vector3f();
        Vector3f edge2 = new Vector3f();
        Vector3f.sub(edge1, triangle.getVertB(), triangle.getVertA());
        Vector3f.sub(edge2, triangle.getVertC(), triangle.getVertA());

        Vector3f p = new Vector3f();
        Vector3f.cross(p, direction, edge2);
        // Only the magnitude of the determinant is tested, so a negative determinant, meaning a
        // back-face hit, still passes.
        float determinant = Vector3f.dot(edge1, p);
        // Parallel to the triangle's plane
        if (Math.abs(determinant) < EPSILON) {
            return null;
        }
        // Dividing once and multiplying the three numerators by the inverse saves two divisions.
        float inverse = 1f / determinant;

        Vector3f s = new Vector3f();
        Vector3f.sub(s, origin, triangle.getVertA());
        // u is the weight of vertex B; outside 0 to 1 the point is off the triangle.
        float u = Vector3f.dot(s, p) * inverse;
        if (u < 0f || u > 1f) {
            return null;
        }

        Vector3f q = new Vector3f();
        Vector3f.cross(q, s, edge1);
        // v is the weight of vertex C; a u + v above 1 puts the point beyond edge BC.
        float v = Vector3f.dot(direction, q) * inverse;
        if (v < 0f || u + v > 1f) {
            return null;
        }

        // The distance is in world units because the ray's direction is unit length; zero or below
        // means the plane lies at or behind the origin.
        float distance = Vector3f.dot(edge2, q) * inverse;
        if (distance <= EPSILON) {
            return null;
        }

        Vector3f point = new Vector3f(origin).add(distance, direction);

        Point2f uv = null;
        if (texturePickable) {
            // w is the weight of vertex A. With u = 0.25 and v = 0.5, w is 0.25, so coords A(0,0),
            // B(1,0) and C(0,1) give the hit a UV of (0.25, 0.5).
            float w = 1f - u - v;
            Point2f a = triangle.getCoordA();
            Point2f b = triangle.getCoordB();
            Point2f c = triangle.getCoordC();
            uv = new Point2f(w * a.getX() + u * b.getX() + v * c.getX(), w * a.getY() + u * b.getY() + v * c.getY());
        }

        return new HitTestResult(node, point, uv, distance);
    }
}
