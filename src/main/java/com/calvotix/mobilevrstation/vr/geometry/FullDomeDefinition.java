/*
 * Builds a fisheye dome: a sphere section of radius 3 whose extent comes from the Scope angle,
 * tilted by pitch, and textured from a circular image. generate fills the vertices ring by ring
 * from the top pole and passes each through one rotation matrix. It then links cells into
 * triangles and places each texture coordinate on a circle whose radius grows with the ring and
 * whose angle follows the column plus yaw. All arrays share the index row * (columns + 1) +
 * column.
 */
package com.calvotix.mobilevrstation.vr.geometry;

import android.opengl.Matrix;

import com.google.common.collect.ImmutableSet;
import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.mobilevrstation.R;

public class FullDomeDefinition extends GeometryDefinition {

    public static final String GEOMETRY_ID = "FullDome";

    private final IntGeometricAttribute slices;
    private final IntGeometricAttribute stacks;

    private final FloatGeometricAttribute scale;
    private final FloatGeometricAttribute vscale;

    /**
     * Initialized at its declaration, so it is registered right after the superclass constructor
     * and before the constructor body's attributes. It ranges from 15 to 360 in steps of 2.5, with
     * info -1 and an empty key.
     */
    private final FloatGeometricAttribute arcAngle =  putAttribute(new FloatGeometricAttribute("Scope", -1, 15f, 360f, 180f, 0.5f * 5f, "", ImmutableSet.<String>of("fd.scope", "scope")));

    private final IntGeometricAttribute pitch;
    private final IntGeometricAttribute yaw;

    public FullDomeDefinition() {
        super("Full Dome (180)", "", "", false, CoverEnum.FRONT, GEOMETRY_ID);

        // The attribute labelled Rows, held in slices, sets the segments around each ring, and
        // Columns, held in stacks, sets the ring count.
        slices = putAttribute(new IntGeometricAttribute("Rows", R.string.proj_common_rows, 8, 96, 48, 1, COMMON_ROWS, ImmutableSet.<String>of("fd.rows", "rows")));
        stacks = putAttribute(new IntGeometricAttribute("Columns", R.string.proj_common_cols, 8, 96, 48, 1, COMMON_COLS, ImmutableSet.<String>of("fd.columns", "cols")));
        scale = putAttribute(new FloatGeometricAttribute("Scale", R.string.proj_common_scale, 0.1f, 10.0f, 1.0f, 0.1f, COMMON_SCALE, ImmutableSet.<String>of("fd.gscale")));
        vscale = putAttribute(new FloatGeometricAttribute("Vertical Scale", R.string.proj_common_vertical_scale, 0.1f, 1.0f, 1.0f, 0.025f, COMMON_VSCALE, ImmutableSet.<String>of("fd.vscale")));

        pitch = putAttribute(new IntGeometricAttribute("Pitch", R.string.proj_fd_pitch, 0, 355, 0, 5, COMMON_PITCH, ImmutableSet.<String>of("fd.pitch", "pitch")));
        yaw = putAttribute(new IntGeometricAttribute("Yaw", R.string.proj_fd_yaw, 0, 355, 0, 5, COMMON_YAW, ImmutableSet.<String>of("fd.rotation", "yaw")));
    }


    @Override
    public GeometryInstance generate(final GeometryTypeEnum geometryType, final GeometryEyeEnum geometryEye, final float sizeX, final float sizeY) {

        final int verticalSlices = stacks.getValue();
        final int horizontalSlices = slices.getValue();
        final float fulcrum = 3.0f;
        final float scale = this.scale.getValue();
        final float vscale = this.vscale.getValue();
        final int vertNum = horizontalSlices;
        final int horizNum = verticalSlices;



        final int vC = vertNum + 1;
        final int vR = horizNum + 1;

        final int infoCount = vR * vC;

        final float[] vertices = new float[infoCount * 3];

        // Rotatino Matrix
        float[] rotationMatrix = new float[16];
        // setRotateM takes degrees, so a pitch of 90 turns every vertex by -90 degrees about the x
        // axis.
        Matrix.setRotateM(rotationMatrix, 0, -pitch.getValue(), 1.0f, 0.0f, 0.0f);

        this.generatedDepth = fulcrum;

        final float angle = arcAngle.getValue();

        int i3 = 0;

        float[] input = new float[4];
        float[] output = new float[4];

        for(int row = 0; row <= horizNum; row++) {
            final float theta = row * PI / horizNum;
            // Row 0 is the top pole at y = 3. Scope sets where the last ring ends: 180 stops at
            // the equator, where yMod is 0, and 360 reaches the bottom pole.
            final float yMod = PI / 2f - theta * (angle / 360f);
            final float y = sinf(yMod) * fulcrum;
            final float xModded = cosf(yMod) * -fulcrum;
            for(int col = 0; col <= vertNum; col++) {

                final float phi = (2f * PI * col) / vertNum;

                // Flatten
                final float x = sinf(phi) * xModded;
                final float x2 = (x + fulcrum);
                final float z = cosf(phi) * xModded;

                // Because x2 - fulcrum equals x, this is -x * scale. The Vertical Scale attribute
                // multiplies only z.
                input[0] = -(x2 - fulcrum) * scale;
                input[1] = y * scale;
                input[2] = -(z * scale * vscale);
                input[3] = 1.0f;

                Matrix.multiplyMV(output, 0, rotationMatrix, 0, input, 0);

                vertices[i3++] = output[0];
                vertices[i3++] = output[1];
                vertices[i3++] = output[2];
            }
        }

        final short faceIndices[] = new short[3 * 2 * horizNum * vertNum];
        int idx = 0;

        for (int row = 0; row < horizNum; row++) {
            int rStart = (row + 0) * vC;
            int rEnd = (row + 1) * vC;
            for (int col = 0; col < vertNum; col++) {
                faceIndices[idx++] = (short) (rStart + col);
                faceIndices[idx++] = (short) (rEnd + col);
                faceIndices[idx++] = (short) (rStart + col + 1);

                faceIndices[idx++] = (short) (rStart + col + 1);
                faceIndices[idx++] = (short) (rEnd + col);
                faceIndices[idx++] = (short) (rEnd + col + 1);
            }
        }

        // A yaw of 0 becomes 360, which adds a full turn to theta and gives the same coordinates
        // as 0.
        int rotation = yaw.getValue() > 0 ? yaw.getValue() : 360;

        final float coords[] = new float[infoCount * 2];

        int i2 = 0;

        for(int iY = 0; iY <= horizNum; iY++) {
            double lat = (double) iY / horizNum;
            for(int iX = 0; iX <= vertNum; iX++) {

                double lng = (double) iX / vertNum;

                double offsetX = 0;
                // For geometry types not matched below, the radii stay 0 and offsetY is set to 0,
                // so every coordinate is (0, 0).
                double offsetY = 0.5f;
                double radiusU = 0;
                double radiusV = 0;
                // MONO centres one circle at (0.5, 0.5) with radius lat / 2. LR puts the left eye
                // at u 0.75 and the right eye at u 0.25, half as wide as tall. TB puts the left
                // eye at v 0.75 and the right eye at v 0.25, half as tall as wide. lat is 0 on the
                // pole ring, so the pole maps to the centre.
                switch(geometryType) {
                    case MONO:
                        offsetX = 0.5f;
                        radiusU = lat / 2;
                        radiusV = radiusU;
                        break;
                    case LR:
                        switch (geometryEye) {
                            case LEFT:
                                offsetX = 0.75f;
                                break;
                            case RIGHT:
                                offsetX = 0.25f;
                                break;
                            default:
                                offsetY = 0;
                        }
                        radiusU = lat / 4;
                        radiusV = lat / 2;
                        break;
                    case TB:
                        offsetY = 0.75f;
                        switch (geometryEye) {
                            case LEFT:
                                offsetX = 0.5f;
                                break;
                            case RIGHT:
                                offsetX = 0.5f;
                                offsetY = 0.25f;
                                break;
                            default:
                                offsetY = 0;
                        }
                        radiusU = lat / 2;
                        radiusV = lat / 4;
                        break;
                    default:
                        offsetY = 0;
                }

                // For example, with MONO, yaw 0, the last ring and column 0, theta is -pi / 2 + 2
                // pi, so u = 0.5 and v = 0.5 - 0.5 = 0.
                final double theta = lng * 2.0 * PI - PI / 2.0 + 2.0 * PI * rotation / 360.0;

                // The u offset uses cos and the v offset uses sin.
                final double uShift = radiusU * Math.cos(theta);
                final double v = offsetY + radiusV * Math.sin(theta);

                coords[i2++] = (float) (offsetX + uShift); // U
                coords[i2++] = (float) (v); // V

            }
        }



        return new GeometryInstance(vertices, faceIndices, coords, null);
    }
}
