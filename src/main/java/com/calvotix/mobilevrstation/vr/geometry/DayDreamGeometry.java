/*
 * Builds the mesh drawn for the Daydream controller from eight box corners, twelve triangles and
 * one UV pair per corner. Each call returns a fresh GeometryInstance.
 */
package com.calvotix.mobilevrstation.vr.geometry;

import com.calvotix.h8graph.geometry.GeometryInstance;

/**
 * A fixed box standing for the Daydream controller: 0.03 wide, 0.02 high, running from z=0.025 to
 * z=-0.075, so it points along -z where the laser starts. The top and bottom show the whole
 * controller texture. Layout, eye and size arguments are ignored.
 */
public class DayDreamGeometry extends GeometryDefinition {

    public DayDreamGeometry() {
        super("DayDream", "", "DayDream Controller", false, CoverEnum.NONE, "DayDream");
    }

    @Override
    public GeometryInstance generate(GeometryTypeEnum geometryTypeEnum, GeometryEyeEnum eye, float maxWidth, float maxHeight) {

        // Corners 0-3 lie on the top (y = 0.01) and 4-7 on the bottom (y = -0.01), each in the
        // order near-left, near-right, far-right, far-left, so corner i + 4 sits straight below
        // corner i.
        float[] vertices = new float[]{
                -0.015f, 0.01f, 0.025f,
                0.015f, 0.01f, 0.025f,
                0.015f, 0.01f, -0.075f,
                -0.015f, 0.01f, -0.075f,
                -0.015f, -0.01f, 0.025f,
                0.015f, -0.01f, 0.025f,
                0.015f, -0.01f, -0.075f,
                -0.015f, -0.01f, -0.075f
        };

        // Top, bottom, near, far, left and right faces, two triangles each.
        short[] indices = new short[]{
                0, 1, 2, 0, 2, 3,
                4, 6, 5, 4, 7, 6,
                0, 4, 5, 0, 5, 1,
                3, 2, 6, 3, 6, 7,
                0, 3, 7, 0, 7, 4,
                1, 5, 6, 1, 6, 2
        };

        // u runs 0 to 1 from left to right, and v runs 1 at the near end to 0 at the far end. The
        // side faces repeat a single v or u along their height, so each shows only one edge row or
        // column of the texture.
        float[] uv = new float[]{
                0f, 1f,
                1f, 1f,
                1f, 0f,
                0f, 0f,
                0f, 1f,
                1f, 1f,
                1f, 0f,
                0f, 0f
        };

        return new GeometryInstance(vertices, indices, uv);
    }
}
