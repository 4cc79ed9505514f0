/*
 * Flat rectangular projection. The constructor registers eight float attributes for distance, x
 * and y offsets, width, height, scale and adaptive limits, and generate turns their current values
 * into a two-triangle quad at z = -distance. Texture coordinates go through getScaledX and
 * getScaledY, so the quad samples the region chosen by layout and eye. After setTouchMesh(true),
 * the next generate call also returns per-triangle wrappers that pair positions with UVs, then
 * clears the flag.
 */
package com.calvotix.mobilevrstation.vr.geometry;

import com.google.common.collect.ImmutableSet;
import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.h8graph.primitives.Point2f;
import com.calvotix.h8graph.primitives.TriangleWrapper;
import com.calvotix.h8graph.primitives.Vector3f;
import com.calvotix.mobilevrstation.R;

public class PlaneDefinition extends GeometryDefinition implements GeometrySupportsMax {

    public final static String GEOMETRY_ID = "Plane";

    public final static String ATTRIBUTE_MAX_ADAPTIVE_WIDTH = "maw";
    public final static String ATTRIBUTE_MAX_ADAPTIVE_HEIGHT = "mah";

    public final static String ATTRIBUTE_OFFX = "offx";
    public final static String ATTRIBUTE_OFFY = "offy";

    private final FloatGeometricAttribute distance;
    private final FloatGeometricAttribute distanceX;
    private final FloatGeometricAttribute distanceY;
    private final FloatGeometricAttribute width;
    private final FloatGeometricAttribute height;
    private final FloatGeometricAttribute scale;

    private final FloatGeometricAttribute maW;
    private final FloatGeometricAttribute maH;

    // When set, the next generate() also builds triangle wrappers, then clears the flag
    private boolean touchMesh;

    public PlaneDefinition() {
        super(GEOMETRY_ID, "", "", true, CoverEnum.NONE, GEOMETRY_ID);

        distance = putAttribute(new FloatGeometricAttribute("Distance Offset", R.string.proj_common_distance, 5f, 100.0f, 25.0f, 0.25f, COMMON_DISTANCE, ImmutableSet.of("geom.plane.distance")));
        // The offset attributes pass null in place of an extra key set.
        distanceX = putAttribute(new FloatGeometricAttribute("X Offset", R.string.proj_common_off_x, -25f, 25f, 0.0f, 0.5f, ATTRIBUTE_OFFX, null));
        distanceY = putAttribute(new FloatGeometricAttribute("Y Offset", R.string.proj_common_off_y, -25f, 25f, 0.0f, 0.5f, ATTRIBUTE_OFFY, null));

        width = putAttribute(new FloatGeometricAttribute("Width", R.string.proj_common_width, 3f, 100f, 50.0f, 0.25f, COMMON_WIDTH, ImmutableSet.of("geom.plane.width")));
        height = putAttribute(new FloatGeometricAttribute("Height", R.string.proj_common_height, 3f, 100f, 50.0f, 0.25f, COMMON_HEIGHT, ImmutableSet.of("geom.plane.height")));
        scale = putAttribute(new FloatGeometricAttribute("Scale", R.string.proj_common_scale, 1f, 10f, 1.0f, 0.25f, COMMON_SCALE, ImmutableSet.of("geom.plane.scale")));
        maW = putAttribute(new FloatGeometricAttribute("Max Adaptive Width", R.string.proj_common_adapt_width, 0.1f, 1f, 1f, 0.01f, ATTRIBUTE_MAX_ADAPTIVE_WIDTH, null));
        maH = putAttribute(new FloatGeometricAttribute("Max Adaptive Height", R.string.proj_common_adapt_height, 0.1f, 1f, 1f, 0.01f, ATTRIBUTE_MAX_ADAPTIVE_HEIGHT, null));

        touchMesh = false;
    }

    public void updateDistance(float newValue) {
        distance.setValue(newValue);
    }

    public void updateDistanceX(float newValue) {
        distanceX.setValue(newValue);
    }

    public void updateDistanceY(float newValue) {
        distanceY.setValue(newValue);
    }

    public void updateWidth(float newValue) {
        width.setValue(newValue);
    }

    public void updateHeight(float newValue) {
        height.setValue(newValue);
    }

    public void updateScale(float newValue) { scale.setValue(newValue); }

    public FloatGeometricAttribute getDistance() {
        return distance;
    }

    public FloatGeometricAttribute getDistanceX() {
        return distanceX;
    }

    public FloatGeometricAttribute getDistanceY() {
        return distanceY;
    }

    public FloatGeometricAttribute getWidth() {
        return width;
    }

    public FloatGeometricAttribute getHeight() {
        return height;
    }

    public FloatGeometricAttribute getScale() {
        return scale;
    }

    @Override
    public FloatGeometricAttribute getMaW() {
        return maW;
    }

    @Override
    public FloatGeometricAttribute getMaH() {
        return maH;
    }

    @Override
    public GeometryInstance generate(GeometryTypeEnum geometryType, GeometryEyeEnum eye, float maxWidth, float maxHeight) {

        // Half extents: attribute size times the caller's max factor, halved, times scale. Width
        // 50, maxWidth 1 and scale 1 give aw = 25, so the quad spans x from -25 to 25 before the
        // offset is added.
        float aw = width.getValue() * maxWidth / 2.0f * scale.getValue();
        float ah = height.getValue() * maxHeight / 2.0f * scale.getValue();
        // Negated so the quad lies on negative z; a distance of 25 puts every vertex at z = -25.
        float distance = -this.distance.getValue();

        // Read back through getGeneratedDepth, this holds -25 in that example until the next call.
        generatedDepth = distance;

        float[] vertices = new float[12];
        // Corners run (-x,-y), (+x,-y), (+x,+y), (-x,+y), each shifted by the X and Y offsets.
        vertices[0] = -aw + distanceX.getValue();
        vertices[1] = -ah + distanceY.getValue();
        vertices[2] = distance;

        vertices[3] = aw + distanceX.getValue();
        vertices[4] = -ah + distanceY.getValue();
        vertices[5] = distance;

        vertices[6] = aw + distanceX.getValue();
        vertices[7] = ah + distanceY.getValue();
        vertices[8] = distance;

        vertices[9] = -aw + distanceX.getValue();
        vertices[10] = ah + distanceY.getValue();
        vertices[11] = distance;

        short[] indices = new short[6];
        // Triangles 0-1-2 and 0-2-3 cover the quad, both counter-clockwise in the x-y plane.
        indices[0] = 0;
        indices[1] = 1;
        indices[2] = 2;

        indices[3] = 0;
        indices[4] = 2;
        indices[5] = 3;

        // Insets the UVs by 0.001 from the edges of the chosen region, so sampling stays inside
        // it; with LR and LEFT, u runs from 0.5005 to 0.9995.
        final float border = 0.001f;

        float[] uvs = new float[8];

        // u falls as x grows and v falls as y grows: vertex 0 at (-x,-y) gets u and v near 1, and
        // vertex 2 at (+x,+y) gets both near 0.
        uvs[0] = getScaledX(1 - border, geometryType, eye);
        uvs[1] = getScaledY(1 - border, geometryType, eye);

        uvs[2] = getScaledX(border, geometryType, eye);
        uvs[3] = getScaledY(1 - border, geometryType, eye);

        uvs[4] = getScaledX(border, geometryType, eye);
        uvs[5] = getScaledY(border, geometryType, eye);

        uvs[6] = getScaledX(1 - border, geometryType, eye);
        uvs[7] = getScaledY(border, geometryType, eye);

        TriangleWrapper[] triangles = null;
        // Wrappers are built only on request and the flag resets afterwards, so later calls return
        // null triangles until setTouchMesh(true) is called again.
        if (touchMesh) {
            Vector3f a1;
            Vector3f b1;
            Vector3f c1;
            Point2f n1;
            Point2f n2;
            Point2f n3;
            triangles = new TriangleWrapper[2];
            for (short i = 0; i < 2; i++) {

                // An index selects three floats from vertices at index*3 and two from uvs at
                // index*2; triangle i uses indices 3i to 3i+2.
                a1 = new Vector3f(vertices[indices[i * 3] * 3], vertices[indices[i * 3] * 3 + 1], vertices[indices[i * 3] * 3 + 2]);
                b1 = new Vector3f(vertices[indices[i * 3 + 1] * 3], vertices[indices[i * 3 + 1] * 3 + 1], vertices[indices[i * 3 + 1] * 3 + 2]);
                c1 = new Vector3f(vertices[indices[i * 3 + 2] * 3], vertices[indices[i * 3 + 2] * 3 + 1], vertices[indices[i * 3 + 2] * 3 + 2]);

                n1 = new Point2f(uvs[indices[i * 3] * 2], uvs[indices[i * 3] * 2 + 1]);
                n2 = new Point2f(uvs[indices[i * 3 + 1] * 2], uvs[indices[i * 3 + 1] * 2 + 1]);
                n3 = new Point2f(uvs[indices[i * 3 + 2] * 2], uvs[indices[i * 3 + 2] * 2 + 1]);

                triangles[i] = new TriangleWrapper(a1, n1, b1, n2, c1, n3);
            }
            touchMesh = false;
        }

        // triangles is null when touchMesh was false.
        return new GeometryInstance(vertices, indices, uvs, triangles);
    }

    @Override
    public float getMaxAdaptiveWidth() {
        // Replaces the default of 1 with maW's current value; hasMaxAdaptiveValues below reports
        // true.
        return maW.getValue();
    }

    @Override
    public float getMaxAdaptiveHeight() {
        return maH.getValue();
    }

    public boolean isTouchMesh() {
        return touchMesh;
    }

    /**
     * Only arms the next generate call, which clears the flag.
     */
    public void setTouchMesh(boolean touchMesh) {
        this.touchMesh = touchMesh;
    }

    @Override
    public boolean hasMaxAdaptiveValues() {
        return true;
    }
}
