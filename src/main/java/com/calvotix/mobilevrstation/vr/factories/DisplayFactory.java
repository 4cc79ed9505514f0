/*
 * Builds and caches the flat and curved touch meshes that UI elements share, and hands out new
 * cube, sphere, slider and arc meshes on request. Every builder fetches a shared definition from
 * GeometryManager.SINGLETON, overwrites the attributes it needs and calls generate. The
 * definition's state therefore carries over between calls unless reset is called first. The
 * constructor builds four cached instances, and shutdown releases them. The instance getters other
 * than the cached ones build a new mesh on each call. The static helpers build and refill a
 * two-triangle square without using any definition.
 */
package com.calvotix.mobilevrstation.vr.factories;

import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.h8graph.primitives.TriangleWrapper;
import com.calvotix.h8graph.services.ServiceInterface;
import com.calvotix.h8graph.shared.ShutdownInterface;
import com.calvotix.mobilevrstation.vr.geometry.CubeDefinition;
import com.calvotix.mobilevrstation.vr.geometry.FloatGeometricAttribute;
import com.calvotix.mobilevrstation.vr.geometry.GeometryEyeEnum;
import com.calvotix.mobilevrstation.vr.geometry.GeometryManager;
import com.calvotix.mobilevrstation.vr.geometry.GeometryTypeEnum;
import com.calvotix.mobilevrstation.vr.geometry.PlaneDefinition;
import com.calvotix.mobilevrstation.vr.geometry.SphereDefinition;
import com.calvotix.mobilevrstation.vr.geometry.SurroundDefinition;

/**
 * This class holds the basic geometry shapes.
 */
public class DisplayFactory implements ShutdownInterface, ServiceInterface {

    /**
     * Side lengths of the text, preview and icon squares built in the constructor; each is used
     * for both width and height.
     */
    public static final float TEXT_WIDTH_HEIGHT = 0.35f;

    public static final float PREVIEW_WIDTH_HEIGHT = 0.75F;

    public static final float STANDARD_WIDTH_HEIGHT = 0.50f;

    public static final float STANDARD_OFFSET_X = 0.0f;

    public static final float STANDARD_OFFSET_Y = 0.0f;

    /**
     * Cached instances, created once in the constructor and released in shutdown; their getters
     * return the same object every time.
     */
    private final GeometryInstance standardIcon;

    private final GeometryInstance standardPreview;

    private final GeometryInstance textGeometry;

    private final GeometryInstance recenterGeometry;

    public DisplayFactory() {

        // One Plane definition object is reused for all three planes below. Reset runs only here,
        // so each later build inherits the touch-mesh flag and any other state left by the
        // previous one, and must overwrite every attribute it depends on.
        PlaneDefinition planeDefinition = (PlaneDefinition) GeometryManager.SINGLETON.getGeometry("Plane");

        planeDefinition.reset();
        planeDefinition.setTouchMesh(true);
        planeDefinition.getScale().forceValue(1.0f);
        planeDefinition.getDistanceX().forceValue(0.0f);
        planeDefinition.getDistanceY().forceValue(0.0f);
        planeDefinition.getWidth().forceValue(STANDARD_WIDTH_HEIGHT);
        planeDefinition.getWidth().forceValue(STANDARD_WIDTH_HEIGHT);
        planeDefinition.getHeight().forceValue(STANDARD_WIDTH_HEIGHT);
        planeDefinition.getDistance().forceValue(0.0f);

        // Every build in this class passes MONO as type and eye, with 1.0 for x and y.
        standardIcon = planeDefinition.generate(GeometryTypeEnum.MONO, GeometryEyeEnum.MONO, 1.0f, 1.0f);

        // Only the size differs from the icon build. The other attributes are forced again to the
        // same values, so this build does not rely on what the first generate left behind.
        planeDefinition.setTouchMesh(true);
        planeDefinition.getScale().forceValue(1.0f);
        planeDefinition.getDistanceX().forceValue(0.0f);
        planeDefinition.getDistanceY().forceValue(0.0f);
        planeDefinition.getWidth().forceValue(PREVIEW_WIDTH_HEIGHT);
        planeDefinition.getHeight().forceValue(PREVIEW_WIDTH_HEIGHT);
        planeDefinition.getDistance().forceValue(0.0f);

        standardPreview = planeDefinition.generate(GeometryTypeEnum.MONO, GeometryEyeEnum.MONO, 1.0f, 1.0f);

        // Text Geometry
        planeDefinition.getScale().forceValue(1.0f);
        planeDefinition.getDistanceX().forceValue(0.0f);
        planeDefinition.getDistanceY().forceValue(0.0f);
        planeDefinition.getWidth().forceValue(TEXT_WIDTH_HEIGHT);
        planeDefinition.getHeight().forceValue(TEXT_WIDTH_HEIGHT);
        planeDefinition.getDistance().forceValue(0.0f);
        // The touch-mesh flag is not set again here; it keeps the value set before the earlier
        // builds.
        textGeometry = planeDefinition.generate(GeometryTypeEnum.MONO, GeometryEyeEnum.MONO, 1.0F, 1.0F);

        // The recenter control is an arc from getRoundTouch: start angle -225, arc 90, distance 4,
        // height 0.375.
        recenterGeometry = getRoundTouch(-225.0f, 90.0f, 4.0f, 0.375f);

    }

    public GeometryInstance getStandardIcon() {
        return standardIcon;
    }

    public GeometryInstance getStandardCube() {
        // Generated on each call; CubeDefinition.generate uses a fixed size, so no attributes are
        // set first.
        CubeDefinition cubeDefinition = (CubeDefinition) GeometryManager.SINGLETON.getGeometry(CubeDefinition.GEOMETRY_ID);
        return cubeDefinition.generate(GeometryTypeEnum.MONO, GeometryEyeEnum.MONO, 1.0F, 1.0F);
    }

    public GeometryInstance getStandardSphere() {
        // No reset here: width, height and depth are forced to 8, but every other attribute of the
        // shared sphere definition keeps whatever its last user set. A new instance is returned on
        // each call and is not released by shutdown.
        SphereDefinition geometry = (SphereDefinition) GeometryManager.SINGLETON.getGeometry("sphere");
        geometry.getWidth().forceValue(8.0f);
        geometry.getHeight().forceValue(8.0f);
        geometry.getDepth().forceValue(8.0f);
        return geometry.generate(GeometryTypeEnum.MONO, GeometryEyeEnum.MONO, 1.0F, 1.0F);
    }

    public GeometryInstance getStandardPreview() {
        return standardPreview;
    }

    public GeometryInstance getTextGeometry() {
        return textGeometry;
    }

    public GeometryInstance getSlider(float width, float height) {
        // The reset comes first, so only width, height and distance differ from the plane's reset
        // state.
        PlaneDefinition planeDefinition = (PlaneDefinition) GeometryManager.SINGLETON.getGeometry("Plane");

        planeDefinition.reset();
        planeDefinition.setTouchMesh(true);
        planeDefinition.getWidth().forceValue(width);

        planeDefinition.getHeight().forceValue(height);
        planeDefinition.getDistance().forceValue(0.0f);
        return planeDefinition.generate(GeometryTypeEnum.MONO, GeometryEyeEnum.MONO, 1.0F, 1.0F);
    }

    public GeometryInstance getRoundSlider(float angle, float arc, float distance, float width) {
        // Both render and touch meshes are enabled, and the width argument is written to the
        // Surround's height attribute.
        SurroundDefinition surroundDefinition = (SurroundDefinition) GeometryManager.SINGLETON.getGeometry("Surround");

        surroundDefinition.reset();
        surroundDefinition.setTouchMesh(true);
        surroundDefinition.setRenderMesh(true);

        surroundDefinition.getStartAngle().forceValue(angle);
        surroundDefinition.getArcLength().forceValue(arc);
        surroundDefinition.getHeight().forceValue(width);
        surroundDefinition.getDistance().forceValue(distance);
        return surroundDefinition.generate(GeometryTypeEnum.MONO, GeometryEyeEnum.MONO, 1.0F, 1.0F);
    }

    public GeometryInstance getRoundTouch(float angle, float arc, float distance, float width) {
        // Builds exactly as getRoundSlider does; the constructor uses it for the recenter arc.
        SurroundDefinition surroundDefinition = (SurroundDefinition) GeometryManager.SINGLETON.getGeometry("Surround");

        surroundDefinition.reset();
        surroundDefinition.setTouchMesh(true);
        surroundDefinition.setRenderMesh(true);

        surroundDefinition.getStartAngle().forceValue(angle);
        surroundDefinition.getArcLength().forceValue(arc);
        surroundDefinition.getHeight().forceValue(width);
        surroundDefinition.getDistance().forceValue(distance);
        return surroundDefinition.generate(GeometryTypeEnum.MONO, GeometryEyeEnum.MONO, 1.0F, 1.0F);
    }

    public GeometryInstance getRecenterGeometry() {
        return recenterGeometry;
    }

    // Utility Methods

    public static GeometryInstance getDefaultSquareInstance() {
        // The triangles start empty; updateSquare fills them and needs at least these two.
        TriangleWrapper tris[] = new TriangleWrapper[2];
        tris[0] = new TriangleWrapper();
        tris[1] = new TriangleWrapper();
        return new GeometryInstance(tris);
    }

    /**
     * Rewrites the first two triangles of geo as a rectangle centred on (offsetX, offsetY) at z =
     * distance.
     */
    public static void updateSquare(GeometryInstance geo, float width, float height, float distance, float offsetX, float offsetY) {

        TriangleWrapper tris[] = geo.getTriangles();

        // All three factors are 1.0, so they leave the sizes unchanged.
        float sx = 1.0F;
        float sy = 1.0F;
        float sz = 1.0F;

        // Halving turns full sizes into half-extents. With width 0.5, height 0.5, distance 2 and
        // no offset, the corners become (-0.25,-0.25,2), (0.25,-0.25,2), (0.25,0.25,2) and
        // (-0.25,0.25,2).
        width = width * sx * 1.0F / 2.0F;
        height = height * sy * 1.0F / 2.0F;

        float[] verts = new float[4 * 3];
        int vertIndex = 0;

        verts[vertIndex++] = -width + offsetX;
        verts[vertIndex++] = -height + offsetY;
        verts[vertIndex++] = distance * sz;

        verts[vertIndex++] = width + offsetX;
        verts[vertIndex++] = -height + offsetY;
        verts[vertIndex++] = distance * sz;

        verts[vertIndex++] = width + offsetX;
        verts[vertIndex++] = height + offsetY;
        verts[vertIndex++] = distance * sz;

        verts[vertIndex++] = -width + offsetX;
        verts[vertIndex++] = height + offsetY;
        verts[vertIndex++] = distance * sz;

        // Corner indices of the two triangles, which share the diagonal from corner 0 to corner 2.
        short[] triData = {
                0, 1, 2,
                0, 2, 3
        };

        int index = 0;
        for (int triId = 0; triId < 2; triId++) {
            TriangleWrapper tri = tris[triId];

            int triIndex = index * 3;

            // Each corner index is multiplied by 3 to reach its x in verts. For the second
            // triangle triIndex starts at 3, so a, b and c become 0, 6 and 9.
            int a = triData[triIndex++] * 3;
            int b = triData[triIndex++] * 3;
            int c = triData[triIndex++] * 3;

            // Post-increment reads x, y and z in order, because Java evaluates arguments from left
            // to right.
            tri.setVertSource(0, verts[a++], verts[a++], verts[a++]);
            tri.setVertSource(1, verts[b++], verts[b++], verts[b++]);
            tri.setVertSource(2, verts[c++], verts[c++], verts[c++]);

            index++;
        }
    }

    /**
     * Both service indices are 0, and the lifecycle callbacks below have empty bodies; the cached
     * meshes are released only through shutdown.
     */
    @Override
    public int getServiceUpIndex() {
        return 0;
    }

    @Override
    public void serviceUp() {

    }

    @Override
    public int getServiceDownIndex() {
        return 0;
    }

    @Override
    public void serviceDown() {

    }

    @Override
    public void servicePause() {

    }

    @Override
    public void serviceResume() {

    }

    @Override
    public void shutdown() {
        // Releases only the four cached instances; meshes returned by the other builders are not
        // released here.
        standardIcon.shutdown();
        standardPreview.shutdown();
        textGeometry.shutdown();
        recenterGeometry.shutdown();
    }
}
