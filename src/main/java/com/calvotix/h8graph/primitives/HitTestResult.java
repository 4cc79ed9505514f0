/*
 * Holds one picking hit: the BaseNode struck, the 3D hit point, the surface UV, the distance, and
 * a mutable lessor flag that starts false. DISTANCE_COMPARATOR orders hits by the flag first and
 * then by distance. Sorting a list with it puts non-lessor hits ahead of lessor ones and nearer
 * hits ahead of farther ones, so the first element is the preferred pick.
 */
package com.calvotix.h8graph.primitives;

import com.calvotix.h8graph.nodes.BaseNode;

import java.util.Comparator;

public class HitTestResult {

    /**
     * Sorts hits for picking; a hit with the lessor flag sorts after every hit without it.
     */
    public static final Comparator<HitTestResult> DISTANCE_COMPARATOR = new Comparator<HitTestResult>() {
        @Override
        public int compare(HitTestResult hitTestResult, HitTestResult t1) {
            // Decided by the flag only when the two flags differ; for example, a lessor hit at
            // distance 1 against a plain hit at distance 5 returns 1, so the plain hit comes
            // first.
            if (hitTestResult.lessor != t1.lessor) return hitTestResult.lessor ? 1 : -1;
            // Float.compare sorts in ascending distance, and it places NaN after every other
            // value.
            return Float.compare(hitTestResult.getDistance(), t1.getDistance());
        }
    };

    private final BaseNode node;

    private final Vector3f point;

    private final Point2f uv;

    private final float distance;

    private boolean lessor;


    public HitTestResult(BaseNode node, Vector3f point, Point2f uv, float distance) {
        this.node = node;
        this.point = point;
        this.uv = uv;
        this.distance = distance;
        this.lessor = false;
    }

    public boolean isLessor() {
        return lessor;
    }

    public void setLessor(boolean lessor) {
        this.lessor = lessor;
    }

    public BaseNode getNode() {
        return node;
    }

    public Vector3f getPoint() {
        return point;
    }

    public Point2f getUv() {
        return uv;
    }

    public float getDistance() {
        return distance;
    }
}
