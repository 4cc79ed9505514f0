/*
 * Builds a cylinder mesh of radius 3 whose arc, column and row counts and height scale come from
 * bounded attributes registered in the constructor. generate reads them once and fills three
 * parallel arrays over a (rows + 1) by (columns + 1) vertex grid: positions, triangle indices and
 * texture coordinates. Grid point (row, column) has index row * (columns + 1) + column in each
 * array.
 */
package com.calvotix.mobilevrstation.vr.geometry;

import com.google.common.collect.ImmutableSet;
import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.mobilevrstation.R;

public class CylinderDefinition extends GeometryDefinition {

    public static final String GEOMETRY_ID = "Cylinder";

    private final IntGeometricAttribute slices;
    private final IntGeometricAttribute stacks;
    private final FloatGeometricAttribute angle;
    private final FloatGeometricAttribute scale;

    public CylinderDefinition() {
        super(GEOMETRY_ID, "", "", false, CoverEnum.NONE, GEOMETRY_ID);

        // Columns and Rows both range from 8 to 32, so the largest grid has 33 * 33 = 1089
        // vertices, which fits the short indices built in generate.
        slices = putAttribute(new IntGeometricAttribute("Columns", R.string.proj_common_cols, 8, 32, 12, 1, COMMON_COLS, ImmutableSet.<String>of("geom.cylinder.slices")));
        stacks = putAttribute(new IntGeometricAttribute("Rows", R.string.proj_common_rows, 8, 32, 12, 1, COMMON_ROWS, ImmutableSet.<String>of("geom.cylinder.stacks")));
        angle = putAttribute(new FloatGeometricAttribute("Angle", R.string.proj_cylinder_angle, 1f, 360f, 360f, 0.5f, COMMON_ANGLE, ImmutableSet.<String>of("geom.cylinder.angle")));
        scale = putAttribute(new FloatGeometricAttribute("Scale", R.string.proj_common_scale, 0.1f, 10.0f, 1.0f, 0.05f, COMMON_SCALE, ImmutableSet.<String>of("geom.cylinder.scale")));
    }

    @Override
    public GeometryInstance generate(final GeometryTypeEnum geometryType, final GeometryEyeEnum geometryEye, final float sizeX, final float sizeY) {

        final int verticalSlices = stacks.getValue();
        final int horizontalSlices = slices.getValue();
        final float fulcrum = 3.0f;
        final float scale = this.scale.getValue();
        final float angle = this.angle.getValue();

        // factor is how many times the chosen arc fits into a full turn, so angle 180 gives factor
        // 2 and the column sweep in theta below covers pi radians instead of 2 pi.
        final float factor = 360f / angle;

        final int vC = horizontalSlices + 1;
        final int vR = verticalSlices + 1;

        final int infoCount = vR * vC;

        final float[] vertices = new float[infoCount * 3];

        this.generatedDepth = fulcrum;

        final float zRatio = fulcrum / verticalSlices;

        int i3 = 0;

        for(int row = 0; row <= verticalSlices; row++) {
            // Rows run from top to bottom, because zRatio * verticalSlices equals the fulcrum: row
            // 0 gives y = 3 and the last row gives y = -3. Scale multiplies only this height.
            final float y = -(row * zRatio) * 2f + fulcrum;
            for(int col = 0; col <= horizontalSlices; col++) {

                // Each column adds 2 pi / (factor * columns), so the columns span 2 pi / factor.
                // The constant term shifts them by pi less degreesToRads(angle / 2). A vertex at
                // theta = pi lands at x = 0 and stored z = -3.
                final float theta = ((2f * PI * col) / horizontalSlices) / factor - degreesToRads(angle / 2f) + PI;

                // Flatten
                float x = sinf(theta) * -fulcrum;
                float x2 = (x + fulcrum);
                float z = cosf(theta) * -fulcrum;

                vertices[i3++] = x2 - fulcrum;
                vertices[i3++] = y * scale;
                vertices[i3++] = -z;
            }
        }

        final short faceIndices[] = new short[3 * 2 * verticalSlices * horizontalSlices];
        int idx = 0;

        // Each cell becomes the triangles (top-left, bottom-left, top-right) and (top-right,
        // bottom-left, bottom-right), which fills exactly 6 indices per cell.
        for (int row = 0; row < verticalSlices; row++) {
            int rStart = (row + 0) * vC;
            int rEnd = (row + 1) * vC;
            for (int col = 0; col < horizontalSlices; col++) {
                faceIndices[idx++] = (short) (rStart + col);
                faceIndices[idx++] = (short) (rEnd + col);
                faceIndices[idx++] = (short) (rStart + col + 1);

                faceIndices[idx++] = (short) (rStart + col + 1);
                faceIndices[idx++] = (short) (rEnd + col);
                faceIndices[idx++] = (short) (rEnd + col + 1);
            }
        }

        final float[] coords = new float[infoCount * 2];

        int i2 = 0;


        for(int row = 0; row <= verticalSlices; row++) {
            final float lat = (float) row / verticalSlices;
            // Columns are walked from last to first, so u falls from 1 to 0 as the vertex column
            // rises. Both values go through getScaledX and getScaledY with the stereo type and
            // eye.
            for(int col = horizontalSlices; col >= 0; col--) {
                final float lng = (float) col / horizontalSlices;
                coords[i2++] = this.getScaledX(lng, geometryType, geometryEye);
                coords[i2++] = this.getScaledY(lat, geometryType, geometryEye);
            }
        }

        return new GeometryInstance(vertices, faceIndices, coords, null);
    }
}
