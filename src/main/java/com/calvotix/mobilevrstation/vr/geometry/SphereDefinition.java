package com.calvotix.mobilevrstation.vr.geometry;

import com.google.common.collect.ImmutableSet;
import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.mobilevrstation.R;

/**
 * Builds a UV sphere as a grid of (rows + 1) by (columns + 1) vertices; width, height and depth
 * act as the x, y and z radii.
 */
public class SphereDefinition extends GeometryDefinition {

    public static final String GEOMETRY_ID = "sphere";

    private final IntGeometricAttribute slices;
    private final IntGeometricAttribute stacks;

    private final FloatGeometricAttribute width;
    private final FloatGeometricAttribute height;
    private final FloatGeometricAttribute depth;

    public SphereDefinition() {
        super("Sphere (360)", "", "", false, CoverEnum.ALL, GEOMETRY_ID);
        slices = putAttribute(new IntGeometricAttribute("Columns", R.string.proj_common_cols,8, 94, 48, 1, COMMON_COLS, ImmutableSet.<String>of("cols", "columns", "colums")));
        stacks = putAttribute(new IntGeometricAttribute("Rows", R.string.proj_common_rows,8, 94, 48,1, COMMON_ROWS, ImmutableSet.<String>of("rows")));

        width = putAttribute(new FloatGeometricAttribute("Width", R.string.proj_common_width, 3f, 100f, 3f, 0.5f, COMMON_WIDTH, ImmutableSet.<String>of("geom.sphere.width")));
        height = putAttribute(new FloatGeometricAttribute("Height", R.string.proj_common_height, 3f, 100f, 3f, 0.5f, COMMON_HEIGHT, ImmutableSet.<String>of("geom.sphere.height")));
        depth = putAttribute(new FloatGeometricAttribute("Depth", R.string.proj_common_depth, 3f, 100f, 3f, 0.5f, COMMON_DEPTH, ImmutableSet.<String>of("geom.sphere.depth")));
    }

    public FloatGeometricAttribute getWidth() {
        return width;
    }

    public FloatGeometricAttribute getHeight() {
        return height;
    }

    public FloatGeometricAttribute getDepth() {
        return depth;
    }

    @Override
    public GeometryInstance generate(GeometryTypeEnum geometryType, GeometryEyeEnum geometryEye, float physicalWidth, float physicalHeight) {
        int num_stacks = stacks.getValue();
        int num_slices = slices.getValue();
        float rad_x = width.getValue();
        float rad_y = height.getValue();
        float rad_z = depth.getValue();
        generatedDepth = rad_z * 3.0f;

        // The extra column repeats the first one at the seam so the seam can take both u = 0 and u
        // = 1, and the extra row closes the bottom. For example, 48 by 48 gives 49 * 49 = 2401
        // vertices. Rows and columns must be positive because both are divisors below.
        int num_vertex = (1 + num_stacks) * (1 + num_slices);
        float[] vertices = new float[3 * num_vertex];

        int index = 0;            // index into vertex array
        // Starting at 90 degrees puts the first column on +z, since x follows cos(t) and z follows
        // sin(t).
        float theta = (float) (Math.PI / 2);  // angle of rotation around y-axis
        float phi_0 = 0;         // angle of rotation around x-axis

        float xf, yf;
        double t, p;
        float x, y, z;

        // for each stack
        for (int i = 0; i <= num_stacks; i++) {
            yf = (float) i / (float) num_stacks;

            // Row 0 sits at the top pole (y = +rad_y) and the last row at the bottom pole. At both
            // poles sin(p) is 0, so every vertex in those rows collapses to one point.
            p = phi_0 + (float) Math.PI * yf;   // start at phi_0 radians (0 degrees), sweep half a circle

            // compute the y coordinate
            y = (float) (rad_y * Math.cos(p));

            // add one slice vertex plus wrap-around
            for (int j = 0; j <= num_slices; j++) {
                xf = (float) j / (float) num_slices;

                t = theta + xf * (float) (2 * Math.PI);  // start at theta radians (90 degrees), sweep a full circle

                // compute x points around a full circle about y-axis
                x = (float) (rad_x * Math.cos(t) * Math.sin(p));  // x
                z = (float) (rad_z * Math.sin(t) * Math.sin(p));  // z

                vertices[index++] = x;
                vertices[index++] = y;
                vertices[index++] = z;
            }
        }

        // compute the indexes (two triangles per rectangle)
        int num_index = 2 * 3 * num_stacks * num_slices;
        // Sized for two triangles per cell, though the pole stacks write only one each. Indices
        // are shorts, so the vertex count must stay at or below 32768; 94 by 94 gives 9025.
        short[] indices = new short[num_index];
        index = 0;
        int stride = num_slices + 1;

        int stack, slice;
        short bl, br, tl, tr;

        float[] uvs = new float[num_vertex * 2];
        int uv = 0;
        for (int i = 0; i <= num_stacks; i++) {
            yf = (float) i / (float) num_stacks;
            // Columns are walked from num_slices down to 0, so u falls from 1 to 0 while the angle
            // t rises, in the same vertex order as the positions.
            for (int j = num_slices; j >= 0; j--) {
                xf = (float) j / (float) num_slices;
                uvs[uv++] = getScaledX(xf, geometryType, geometryEye);
                uvs[uv++] = getScaledY(yf, geometryType, geometryEye);
            }
        }

        // for each stack
        for (stack = 0; stack < num_stacks; stack++) {
            // for each slice
            for (slice = 0; slice < num_slices; slice++) {
                // slices vertex positions should wrap in a circle, so mod them
                int mslice = (slice + 0) % num_slices; //omod num_slices

                // compute indices for the two triangles                            TR------TL
                bl = (short) ((mslice + 0) + stride * (stack + 0));  // BL---BR
                // mslice always equals slice here, since slice < num_slices. The ring is closed
                // because mslice + 1 reaches the duplicated seam column.
                br = (short) ((mslice + 1) + stride * (stack + 0));
                tr = (short) ((mslice + 1) + stride * (stack + 1));
                tl = (short) ((mslice + 0) + stride * (stack + 1));

                // if not at the top of the sphere
                if (stack != 0) {
                    // In the top stack bl and br both lie on the pole, so this triangle would be
                    // degenerate.
                    indices[index++] = bl;
                    indices[index++] = tl;
                    indices[index++] = br;
                }

                // if not at the bottom of the sphere
                if (stack != (num_stacks - 1)) {
                    // In the bottom stack tl and tr both lie on the pole. Both triangles keep the
                    // same winding, bl-tl-br and br-tl-tr.
                    indices[index++] = br;
                    indices[index++] = tl;
                    indices[index++] = tr;
                }
            }
        }
        return new GeometryInstance(vertices, indices, uvs, null);
    }
}
