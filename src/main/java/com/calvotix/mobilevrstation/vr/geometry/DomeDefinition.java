/*
 * Builds a dome or partial sphere of radius 3, stretched per axis by width, height and depth, with
 * separate vertical and horizontal arc limits. generate reads the seven attributes once and lays
 * out a (rows + 1) by (columns + 1) vertex grid ring by ring from the top. It then links
 * neighbouring cells into triangles and gives each vertex a texture coordinate. Grid point (row,
 * column) has index row * (columns + 1) + column in every array.
 */
package com.calvotix.mobilevrstation.vr.geometry;

import com.google.common.collect.ImmutableSet;
import com.calvotix.h8graph.geometry.GeometryInstance;
import com.calvotix.mobilevrstation.R;

public class DomeDefinition extends GeometryDefinition {

    public static final String GEOMETRY_ID = "Dome";
    public static final String ATTRIBUTE_VARCANGLE = "vdg";
    public static final String ATTRIBUTE_HARCANGLE = "hdg";

    private final IntGeometricAttribute slices;
    private final IntGeometricAttribute stacks;
    private final FloatGeometricAttribute width;
    private final FloatGeometricAttribute height;
    private final FloatGeometricAttribute depth;
    private final IntGeometricAttribute verticalDegrees;
    private final IntGeometricAttribute horizontalDegrees;

    public DomeDefinition() {
        super(GEOMETRY_ID, "", "", false, CoverEnum.FRONT, GEOMETRY_ID);

        // Rows and columns go up to 96, giving at most 97 * 97 = 9409 vertices, which still fits
        // the short indices built below.
        slices = putAttribute(new IntGeometricAttribute("Columns", R.string.proj_common_cols, 8, 96, 64, 1, COMMON_COLS, ImmutableSet.<String>of("colums", "cols")));
        stacks = putAttribute(new IntGeometricAttribute("Rows", R.string.proj_common_rows, 8, 96, 64, 1, COMMON_ROWS, ImmutableSet.<String>of("rows")));

        width = putAttribute(new FloatGeometricAttribute("Width", R.string.proj_common_width, 10f, 100f, 10f, 0.5f, COMMON_WIDTH, ImmutableSet.<String>of("geom.dome.width")));
        height = putAttribute(new FloatGeometricAttribute("Height", R.string.proj_common_height, 10f, 100f, 10f, 0.5f, COMMON_HEIGHT, ImmutableSet.<String>of("geom.deom.height", "geom.dome.height")));
        depth = putAttribute(new FloatGeometricAttribute("Depth", R.string.proj_common_depth, 10f, 100f, 10f, 0.5f, COMMON_DEPTH, ImmutableSet.<String>of("geom.dome.depth")));

        verticalDegrees = putAttribute(new IntGeometricAttribute("Vertical Degree ARC", R.string.proj_d_v_arc, 1, 360, 360, 5, ATTRIBUTE_VARCANGLE, ImmutableSet.<String>of("geom.dome.vDegree")));
        horizontalDegrees = putAttribute(new IntGeometricAttribute("Horizontal Degree ARC", R.string.proj_d_h_arc, 1, 360, 180, 5, ATTRIBUTE_HARCANGLE, ImmutableSet.<String>of("geom.dome.hDegree")));
    }


    @Override
    public GeometryInstance generate(final GeometryTypeEnum geometryType, final GeometryEyeEnum geometryEye, final float sizeX, final float sizeY) {

        final int verticalSlices = stacks.getValue();
        final int horizontalSlices = slices.getValue();
        final float width = this.width.getValue();
        final float height = this.height.getValue();
        final float depth = this.depth.getValue();
        final float verticalPercent = verticalDegrees.getValue() / 360f;
        final float horizontalPercent = horizontalDegrees.getValue()/ 360f;
        // Multiplying by 0.0174532925 converts degrees to radians, so this is half the horizontal
        // arc in radians: 180 degrees gives pi / 2.
        final float horizontalRadians = (180f * horizontalPercent) * 0.0174532925f;


        this.generatedDepth = 3.0f;
        final float fulcrum = 3.0f;


        final int vC = horizontalSlices + 1;
        final int vR = verticalSlices + 1;

        final int infoCount = vR * vC;

        final float[] vertices = new float[infoCount * 3];

        int i = 0;
        for(int i_vr = 0; i_vr <= verticalSlices; i_vr++) {

            // Using 180f and adjusting for the top pole being the start.
            float iY = (PI / 2f) - ((i_vr * PI) / verticalSlices);

            // Scaling the pole-to-pole angle by the vertical fraction narrows the latitude range.
            // 360 keeps pi / 2 to -pi / 2 and reaches both poles, while 180 keeps pi / 4 to -pi /
            // 4.
            final float tempY = verticalPercent * iY;

            // The ring radius is stored negated. It is -3 at the equator and almost 0 at a pole,
            // where the whole ring collapses to one point.
            final float cosTheta = cosf(tempY) * - fulcrum;

            // height stretches y directly, so with the default 10 and a 360 vertical arc the rings
            // span y from 30 down to -30.
            final float y = sinf(tempY) * fulcrum * height;

            for(int i_hr = 0; i_hr <= horizontalSlices; i_hr++) {

                // theta covers the horizontal arc centred on pi: with 180 degrees and 64 columns,
                // column 0 gives pi / 2 and column 64 gives 3 pi / 2.
                final float theta = ((2f * PI * i_hr) / horizontalSlices) * horizontalPercent - horizontalRadians + PI;

                final float x = (sinf(theta) * cosTheta * width) + fulcrum;
                // At theta = pi on the equator, x is 0 and z = -1 * -3 * depth, which is 30 for
                // the default depth and is stored as -30.
                final float z = cosf(theta) * cosTheta * depth;
                vertices[i++] = x - fulcrum;
                vertices[i++] = y;
                vertices[i++] = -z;
            }
        }

        // The array is sized for 6 indices per cell. With a 360 vertical arc the top row of cells
        // skips its first triangle and the bottom row its second, because those rows touch the
        // poles, where the ring radius is 0. Slots left unfilled stay 0.
        final short faceIndices[] = new short[6 * verticalSlices * horizontalSlices];
        i = 0;

        for ( int i_vr = 0; i_vr < verticalSlices; i_vr++) {
            int iOff1 = (0 + i_vr) * vC;
            int iOff2 = (1 + i_vr) * vC;

            for (int i_hr = 0; i_hr < horizontalSlices; i_hr++) {

                // verticalPercent reaches 1 only at the 360 maximum. Any smaller arc keeps the
                // rows off the poles, so every cell gets both triangles.
                if (i_vr != 0 || verticalPercent < 1f) {
                    faceIndices[i++] = (short) (iOff1 + i_hr); // TL
                    faceIndices[i++] = (short) (iOff2 + i_hr); // BL
                    faceIndices[i++] = (short) (iOff1 + i_hr + 1); // TR
                }
                if (i_vr != verticalSlices - 1 || verticalPercent < 1f) {
                    faceIndices[i++] = (short) (iOff1 + i_hr + 1); // TR
                    faceIndices[i++] = (short) (iOff2 + i_hr); // BL
                    faceIndices[i++] = (short) (iOff2 + i_hr + 1); // BR
                }
            }
        }


        final float[] coords = new float[infoCount * 2];

        int i2 = 0;

        for(int iy = 0; iy <= verticalSlices; iy++) {
            final float lat = (float) iy / verticalSlices;
            // Rows map to v from 0 to 1, but columns are walked from last to first, so u falls
            // from 1 to 0 as the column rises. getScaledX and getScaledY then apply the stereo
            // type and eye.
            for(int ix = horizontalSlices; ix >= 0; ix--) {

                final float lng = (float) ix / horizontalSlices;
                coords[i2++] = this.getScaledX(lng, geometryType, geometryEye);
                coords[i2++] = this.getScaledY(lat, geometryType, geometryEye);

            }
        }



        return new GeometryInstance(vertices, faceIndices, coords, null);
    }
}
