/*
 * Fixed mesh with no adjustable attributes. generate ignores its layout, eye and size arguments
 * and builds the same hard-coded vertex, index and texture arrays on every call.
 */
package com.calvotix.mobilevrstation.vr.geometry;

import com.calvotix.h8graph.geometry.GeometryInstance;

public class LaserGeometry extends GeometryDefinition {

    public LaserGeometry() {
        super("Laser", "", "DayDream Controller Laser", false, CoverEnum.NONE,"Laser");
    }

    @Override
    public GeometryInstance generate(GeometryTypeEnum geometryTypeEnum, GeometryEyeEnum eye, float maxWidth, float maxHeight) {

        // Eight vertices of three floats each; every index below must stay under 8.
        float[] vertices = new float[]{
                -0.000000f, 0.002000f, -1.000000f,
                -0.002000f, -0.002000f, -0.000000f,
                -0.000000f, 0.002000f, 0.000000f,
                -0.002000f, -0.002000f, -1.000000f,
                0.002000f, -0.002000f, -0.000000f,
                -0.002000f, -0.002000f, -0.000000f,
                0.002000f, -0.002000f, -1.000000f,
                -0.002000f, -0.002000f, -1.000000f
        };

        // Eighteen indices, read as six triangles of three vertices each.
        short[] indices = new short[]{
                0, 1, 2, 3, 4, 5, 4, 6, 0, 2, 4, 0, 0, 7, 1, 3, 6, 4
        };

        // One u,v pair per vertex, in the same order as the vertices.
        float[] uv = new float[]{
                0.111800f, 0.000100016594f,
                0.000100f, 0.999900f,
                0.111800f, 0.999900f,
                0.323600f, 0.000100016594f,
                0.223600f, 0.999900f,
                0.323600f, 0.999900f,
                0.223600f, 0.000100016594f,
                0.000100f, 0.000100016594f,
        };

        return new GeometryInstance(vertices, indices, uv);
    }
}
