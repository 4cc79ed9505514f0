/*
 * Builds a band of four quad panels standing around the viewer at a set distance, for rendering,
 * for touch hit-testing, or both. Attributes registered in the constructor supply the start angle,
 * the arc swept, the height, a vertical offset and the distance. generate reads them and lays out
 * 16 vertices, 24 indices and 32 texture coordinates. The renderMesh and touchMesh flags choose
 * what generate returns, and generate clears them. A caller therefore sets them through the
 * setters before each generate call; with both clear, generate returns an empty instance.
 */
package com.calvotix.mobilevrstation.vr.geometry;

import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.h8graph.primitives.Point2f;
import com.calvotix.h8graph.primitives.TriangleWrapper;
import com.calvotix.h8graph.primitives.Vector3f;

/**
 * Rendering a mesh around the users position
 *
 * 4 sides are created,
 * each side can be moved around the user, and up / down
 */

public class SurroundDefinition extends GeometryDefinition {

    public static final String GEOMETRY_ID = "Surround";

    private final FloatGeometricAttribute startAngle;
    private final FloatGeometricAttribute arcLength;
    private final FloatGeometricAttribute height;
    private final FloatGeometricAttribute yOffset;
    private final FloatGeometricAttribute distance;

    // Special Truth values
    private boolean renderMesh;
    /**
     * Like renderMesh, this is a one-shot request: generate reads it and then clears it, so it
     * stays true only until the next generate call.
     */
    private boolean touchMesh;

    public SurroundDefinition() {
        super("Surround", "", "", true, CoverEnum.NONE, GEOMETRY_ID);
        startAngle  = putAttribute(new FloatGeometricAttribute("S",-1, 5f, 100f, 0f, 0.25f, "s", null));
        arcLength = putAttribute(new FloatGeometricAttribute("A",-1, -25f, 25f, 0f, 0.5f, "a", null));
        height = putAttribute(new FloatGeometricAttribute("H",-1, -25f, 25f, 0f, 0.5f, "h", null));
        yOffset = putAttribute(new FloatGeometricAttribute("Y",-1, -25f, 25f, 0f, 0.5f, "y", null));
        distance = putAttribute(new FloatGeometricAttribute("D",-1, -25f, 25f, 0f, 0.5f, "D", null));
        renderMesh = false;
        touchMesh = false;
    }

    public FloatGeometricAttribute getStartAngle() {
        return startAngle;
    }

    public FloatGeometricAttribute getArcLength() {
        return arcLength;
    }

    public FloatGeometricAttribute getHeight() {
        return height;
    }

    public FloatGeometricAttribute getDistance() {
        return distance;
    }

    public FloatGeometricAttribute getyOffset() {
        return yOffset;
    }

    public boolean isRenderMesh() {
        return renderMesh;
    }

    public void setRenderMesh(boolean renderMesh) {
        this.renderMesh = renderMesh;
    }

    public boolean isTouchMesh() {
        return touchMesh;
    }

    public void setTouchMesh(boolean touchMesh) {
        this.touchMesh = touchMesh;
    }

    @Override
    public GeometryInstance generate(GeometryTypeEnum geometryType, GeometryEyeEnum geometryEye, float physicalWidth, float physicalHeight) {

        // Don't bother if it doesn't have to be touched or rendered
        if (!touchMesh && !renderMesh) {
            // Nothing is built; the instance is made from a null triangle array through the same
            // one-argument constructor the touch-only branch uses.
            return new GeometryInstance(null);
        }

        // Height
        // -H/2 to H/2
        float height2 = (height.getValue() * physicalHeight) / 2.0f;
        // Every vertex lies on a circle of this radius about the Y axis, so the distance itself
        // serves as the generated depth.
        generatedDepth = distance.getValue();

        float[] surroundVertices = new float[3 * 16];

        float startAngle_degrees = startAngle.getValue();
        // The arc is split into four equal panels that sweep toward smaller angles. For example,
        // S=0 and A=20 give 5 degrees each, so the panels run 0 to -5, -5 to -10, -10 to -15 and
        // -15 to -20.
        float slice_degrees = arcLength.getValue() / 4.0f;
        float offsetY = yOffset.getValue();
        float lastAngle = startAngle_degrees - slice_degrees;

        for (int i = 0; i < 4; ++i) {

            float start_radians = (float) Math.toRadians(startAngle_degrees);
            float end_radians = (float) Math.toRadians(lastAngle);

            // Angle 0 gives x=0 and z=d; angle 90 gives x=-d and z=0. The writes below store z in
            // the first slot and x in the third, so in the output array angle 0 points along the
            // first axis.
            float x1 = (float) -Math.sin(start_radians) * distance.getValue();
            float y1 = -height2 + offsetY;
            float z1 = (float) Math.cos(start_radians) * distance.getValue();
            float x2 = (float) -Math.sin(end_radians) * distance.getValue();
            float y2 = height2 + offsetY;
            float z2 = (float) Math.cos(end_radians) * distance.getValue();

            // Each panel owns 12 floats, four vertices of three. They are written bottom-start,
            // bottom-end, top-end, top-start, so the index pattern 0,1,2 and 0,2,3 of each group
            // covers the quad.
            int append = i * 3 * 4;
            surroundVertices[append++] = z1;
            surroundVertices[append++] = y1;
            surroundVertices[append++] = x1;

            surroundVertices[append++] = z2;
            surroundVertices[append++] = y1;
            surroundVertices[append++] = x2;

            surroundVertices[append++] = z2;
            surroundVertices[append++] = y2;
            surroundVertices[append++] = x2;

            surroundVertices[append++] = z1;
            surroundVertices[append++] = y2;
            surroundVertices[append++] = x1;

            // The end angle becomes the next panel's start, so neighbouring panels share an edge
            // and the band has no gaps.
            startAngle_degrees = lastAngle;
            lastAngle -= slice_degrees;
        }

        // draws indices for the above vertexes
        short [] surroundIndices = new short [] {
                0,  1,  2,  0,  2,  3,
                4,  5,  6,  4,  6,  7,
                8,  9,  10, 8,  10, 11,
                12, 13, 14, 12, 14, 15
        };

        // Two floats per vertex for 16 vertices. Panel i covers u from (3-i)/4 to (4-i)/4, so
        // panel 0 takes 0.75 to 1 and panel 3 takes 0 to 0.25.
        float[] uvs = new float[32];
        for (int i = 0; i< 4; i++) {
            // start 0 - use normal and cylinder normal is up
            float x1 = (4 - i - 1) / 4.0f;
            float y1 = 0.0f;
            float x2 = (4 - i) / 4.0f;
            float y2 = 1.0f;
            float x3 = (4 - i) / 4.0f;
            float y3 = 0.0f;
            float x4 = (4 - i - 1) / 4.0f;
            float y4 = 1.0f;

            int append = i * 2 * 4;
            // Bottom vertices get v=1 and top ones v=0, and the start edge gets the larger u. For
            // panel 0 the four vertices receive u values 1, 0.75, 0.75 and 1. The raw values then
            // pass through getScaledX and getScaledY with the type and eye.
            uvs[append++] = getScaledX(x2, geometryType, geometryEye);
            uvs[append++] = getScaledY(y2, geometryType, geometryEye);
            uvs[append++] = getScaledX(x4, geometryType, geometryEye);
            uvs[append++] = getScaledY(y4, geometryType, geometryEye);
            uvs[append++] = getScaledX(x1, geometryType, geometryEye);
            uvs[append++] = getScaledY(y1, geometryType, geometryEye);
            uvs[append++] = getScaledX(x3, geometryType, geometryEye);
            uvs[append++] = getScaledY(y3, geometryType, geometryEye);
        }

        TriangleWrapper[] triangleWrappers = null;

        if (this.touchMesh) {
            // Created the triangle wrappers for collision detection
            triangleWrappers = new TriangleWrapper[8];
            // Each of the eight triangles, two per panel, reads three consecutive entries of
            // surroundIndices. Each index is multiplied by 3 to reach its position and by 2 to
            // reach its UV, so every wrapper pairs each corner with its own texture coordinate.
            for (int i = 0; i < 8; i++) {
                int i1 = i * 3;
                int indice1 = surroundIndices[i1] * 3;
                int indice2 = surroundIndices[i1 + 1] * 3;
                int indice3 = surroundIndices[i1 + 2] * 3;
                Vector3f vertex1 = new Vector3f(surroundVertices[indice1], surroundVertices[indice1 + 1], surroundVertices[indice1 + 2]);
                Vector3f vertex2 = new Vector3f(surroundVertices[indice2], surroundVertices[indice2 + 1], surroundVertices[indice2 + 2]);
                Vector3f vertex3 = new Vector3f(surroundVertices[indice3], surroundVertices[indice3 + 1], surroundVertices[indice3 + 2]);
                indice1 = surroundIndices[i1] * 2;
                indice2 = surroundIndices[i1 + 1] * 2;
                indice3 = surroundIndices[i1 + 2] * 2;
                Point2f point1 = new Point2f(uvs[indice1], uvs[indice1 + 1]);
                Point2f point2 = new Point2f(uvs[indice2], uvs[indice2 + 1]);
                Point2f point3 = new Point2f(uvs[indice3], uvs[indice3 + 1]);
                triangleWrappers[i] = new TriangleWrapper(vertex1, point1, vertex2, point2, vertex3, point3);
            }
        }

        GeometryInstance instance;
        // Every branch leaves both flags false. A second generate call without setting them again
        // therefore hits the early empty return.
        if (this.touchMesh && renderMesh) {
            instance = new GeometryInstance(surroundVertices, surroundIndices, uvs, triangleWrappers);
            // Just re-generate and turn these off
            renderMesh = false;
            touchMesh = false;
        } else if (this.touchMesh) {
            // Touch only: the instance carries just the collision triangles and no render arrays.
            instance = new GeometryInstance(triangleWrappers);
            touchMesh = false;
        } else {
            // Reached only with renderMesh set and touchMesh clear, because the early return
            // covers the case where both are clear. The render arrays come back alone.
            instance = new GeometryInstance(surroundVertices, surroundIndices, uvs);
            touchMesh = false;
            renderMesh = false;
        }
        return instance;
    }
}
