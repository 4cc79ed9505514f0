/*
 * Tests ray picking: intersectRayTriangle on single triangles, and BaseNode.hitTest collecting
 * hits from a small scene into a set sorted by DISTANCE_COMPARATOR. The helpers build a triangle
 * at a chosen depth and a ray from the origin in a chosen direction.
 */
package com.calvotix.h8graph.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.h8graph.nodes.MeshNode;
import com.calvotix.h8graph.primitives.HitTestResult;
import com.calvotix.h8graph.primitives.Point2f;
import com.calvotix.h8graph.primitives.Ray;
import com.calvotix.h8graph.primitives.TriangleWrapper;
import com.calvotix.h8graph.primitives.Vector3f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class GeometryUtilsTest {

    /**
     * A triangle across the view axis at depth z, its UV 0..1 over its bounds (v = 0 at the top).
     */
    private static TriangleWrapper triangle(float z) {
        // The corners are (-1, -1), (1, -1) and (0, 1) in the plane z; the bottom corners take v =
        // 1 and the top corner v = 0.
        return new TriangleWrapper(new Vector3f(-1, -1, z), new Point2f(0, 1),
                new Vector3f(1, -1, z), new Point2f(1, 1),
                new Vector3f(0, 1, z), new Point2f(0.5f, 0));
    }

    private static Ray ray(float x, float y, float z) {
        return new Ray(new Vector3f(0, 0, 0), new Vector3f(x, y, z));
    }

    @Test
    public void bothFacesAreHitWithPointDistanceAndUv() {
        // The direction is 5 long, yet the distance is 2: the world distance to the plane z = -2,
        // not the ray parameter 0.4.
        HitTestResult front = GeometryUtils.intersectRayTriangle(null, ray(0, 0, -5), triangle(-2), true);
        assertEquals(2f, front.getDistance(), 1e-5f);
        assertEquals(-2f, front.getPoint().getZ(), 1e-5f);
        // The hit (0, 0) has barycentric weights 0.25, 0.25 and 0.5, so its UV is 0.25(0, 1) +
        // 0.25(1, 1) + 0.5(0.5, 0) = (0.5, 0.5).
        assertEquals(0.5f, front.getUv().getX(), 1e-5f);
        assertEquals(0.5f, front.getUv().getY(), 1e-5f);

        // The same winding behind the viewer shows its other face.
        HitTestResult back = GeometryUtils.intersectRayTriangle(null, ray(0, 0, 1), triangle(3), false);
        assertEquals(3f, back.getDistance(), 1e-5f);
        // With the last argument false, this hit carries no UV.
        assertNull(back.getUv());
    }

    @Test
    public void raysBesideBehindOrAlongTheTriangleMiss() {
        // Direction (1, 1, -1) meets z = -2 at (2, 2), outside the triangle. (0, 0, 1) points away
        // from the triangle, and (1, 0, 0) runs inside its plane z = 0.
        assertNull(GeometryUtils.intersectRayTriangle(null, ray(1, 1, -1), triangle(-2), true));
        assertNull(GeometryUtils.intersectRayTriangle(null, ray(0, 0, 1), triangle(-2), true));
        assertNull(GeometryUtils.intersectRayTriangle(null, ray(1, 0, 0), triangle(0), true));
    }

    @Test
    public void theNearestHitComesFirst() {
        BaseNode root = new BaseNode();
        MeshNode far = new MeshNode(0, new GeometryInstance(new TriangleWrapper[]{triangle(-4)}));
        MeshNode near = new MeshNode(1, new GeometryInstance(new TriangleWrapper[]{triangle(-2)}));
        far.setRayPickable(true);
        near.setRayPickable(true);
        root.addChild(far);
        root.addChild(near);

        // Column-major identity, so each node's triangles are tested where they were built.
        float[] identity = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        TreeSet<HitTestResult> hits = new TreeSet<>(HitTestResult.DISTANCE_COMPARATOR);
        root.hitTest(identity, true, ray(0, 0, -1), hits);

        assertEquals(2, hits.size());
        assertSame(near, hits.first().getNode());

        // A lesser node, such as a row behind its items, comes after every plain hit.
        BaseNode row = new MeshNode(2, new GeometryInstance(new TriangleWrapper[]{triangle(-1)}));
        row.setRayPickable(true);
        row.setLesserSelection(true);
        root.addChild(row);
        hits.clear();
        root.hitTest(identity, true, ray(0, 0, -1), hits);

        assertSame(near, hits.first().getNode());
        // The row lies at depth 1, nearer than both other nodes, yet it sorts last because it is
        // marked lesser.
        assertSame(row, hits.last().getNode());
    }
}
