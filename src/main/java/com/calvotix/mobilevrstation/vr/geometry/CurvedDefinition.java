/*
 * Generates a curved screen as a grid of (stacks+1) by (slices+1) vertices on a circular arc with
 * base radius 5. The arc angle, grid density, distance and scales come from attributes registered
 * through putAttribute. generate first derives the screen height from the arc length, then places
 * each vertex on the arc. It then links neighbouring vertices into two triangles per cell and
 * assigns texture coordinates to the vertices in the same row-major order.
 */
package com.calvotix.mobilevrstation.vr.geometry;

import com.google.common.collect.ImmutableSet;
import com.calvotix.h8graph.geometry.GeometryInstance;

/**
 * A curved screen mesh spanning a configurable arc.
 */

public class CurvedDefinition extends GeometryDefinition {

    public static final String GEOMETRY_ID = "Curved";

    public static final String ATTRIBUTE_STACKS = "stacks";

    public static final String ATTRIBUTE_SLICES = "slices";

    public static final String ATTRIBUTE_ARCANGLE = "arc";

    /**
     * Each attribute is registered under a key and a set of alias names, and generate reads its
     * current value on every call.
     */
    private final FloatGeometricAttribute arcAngle = putAttribute(new FloatGeometricAttribute("Arc Angle", -1, 45.0F, 270.0F, 90.0F, 5f, ATTRIBUTE_ARCANGLE, ImmutableSet.of("geom.plane.distance")));

    // Columns
    private final IntGeometricAttribute slices = putAttribute(new IntGeometricAttribute("Columns", -1, 8, 48, 18, 1, ATTRIBUTE_SLICES, ImmutableSet.of("geom.curved.slices", "slices")));

    // Rows
    private final IntGeometricAttribute stacks = putAttribute(new IntGeometricAttribute("Rows", -1, 8, 48, 18, 1, ATTRIBUTE_STACKS, ImmutableSet.of("geom.curved.stacks", "stacks")));

    private final FloatGeometricAttribute doff = putAttribute(new FloatGeometricAttribute("Distance", -1, 0.0F, 30.0F, 0.0F, 0.5f, COMMON_DISTANCE, ImmutableSet.of("distance")));

    private final FloatGeometricAttribute scale = putAttribute(new FloatGeometricAttribute("Scale", -1, 0.1F, 10.0F, 1.0F, 0.05f, COMMON_SCALE, ImmutableSet.of("geom.curved.scale")));

    private final FloatGeometricAttribute vscale = putAttribute(new FloatGeometricAttribute("Vertical Scale", -1, 0.1F, 2.0f, 1.0F, 0.01f, COMMON_VSCALE, ImmutableSet.of("geom.curved.vscale")));

    private final FloatGeometricAttribute hscale = putAttribute(new FloatGeometricAttribute("Horizontal Scale", -1, 0.1F, 2.0f, 1.0F, 0.01f, COMMON_HSCALE, ImmutableSet.of("hscale")));

    private final FloatGeometricAttribute dscale = putAttribute(new FloatGeometricAttribute("Depth Scale", -1, 0.1F, 2.0f, 1.0F, 0.01f, COMMON_DSCALE, ImmutableSet.of("dscale")));

    public CurvedDefinition() {
        super(GEOMETRY_ID, "", "", true, CoverEnum.NONE, GEOMETRY_ID);
    }

    public FloatGeometricAttribute getArcAngle() {
        return arcAngle;
    }

    public IntGeometricAttribute getSlices() {
        return slices;
    }

    public IntGeometricAttribute getStacks() {
        return stacks;
    }

    public FloatGeometricAttribute getDoff() {
        return doff;
    }

    public FloatGeometricAttribute getScale() {
        return scale;
    }

    public FloatGeometricAttribute getVscale() {
        return vscale;
    }

    public FloatGeometricAttribute getHscale() {
        return hscale;
    }

    public FloatGeometricAttribute getDscale() {
        return dscale;
    }

    @Override
    public GeometryInstance generate(GeometryTypeEnum type, GeometryEyeEnum eye, float x, float y) {

        int i, j, vertNum = 0;

        final float baseRadius = 5.0f;
        final float baseLength = 5.0f;

        float arc = arcAngle.getValue().floatValue();

        int stacks = this.stacks.getValue().intValue();
        int slices = this.slices.getValue().intValue();
        float scale = this.scale.getValue().floatValue();
        float vscale = this.vscale.getValue().floatValue();
        float hscale = this.hscale.getValue().floatValue();
        float dscale = this.dscale.getValue().floatValue();
        float doff = this.doff.getValue().floatValue();

        // Half the screen height equals half the base circle's arc length, times y. Arc 90 and y 1
        // give 5 × 2π × 0.25 / 2 ≈ 3.927, so the rows run from +3.927 down to -3.927.
        float vdist = (float) (baseRadius * (2.0 * Math.PI) * (arc / 360.0F)) / 2.0f * y;

        // x widens the arc only after vdist is set, so it does not change the height.
        arc = x * arc;

        // doffset keeps the middle column at z = -(5 + doff) for any scale when dscale is 1. For
        // example, scale 2 gives doffset 5 and a middle z of -(10 - 5 + doff).
        float doffset = baseRadius * scale - baseRadius;
        generatedDepth = doffset + baseLength;

        float verticies[] = new float[(stacks + 1) * 3 * (slices + 1)];

        for (i = 0; i <= stacks; i++) {

            // Row 0 sits at vpos = +vdist and row stacks at -vdist, with the rows evenly spaced.
            float a = -i * (vdist / (float) stacks);
            float vpos = a * 2.0F + vdist;

            for (j = 0; j <= slices; j++) {

                // ang_pos spans π ± arc/2 in radians. With arc 90 and 18 slices, column 0 is at
                // 135°, column 9 at 180° and column 18 at 225°.
                float al = (float) Math.PI;

                // Angle in radians, centered around the half turn
                float ang_pos = al + (-(arc / 2.0F) + arc / (float) slices * (float) j) * (float) (Math.PI / 180.0);

                // x reduces to -5 × hscale × sin(ang_pos) × scale. At 135° with all scales 1 and
                // no distance, x ≈ -3.536 and z ≈ -3.536; at 180°, x is 0 and z is -5.
                float upos = (-baseRadius * hscale) * (float) Math.sin(ang_pos) + (baseRadius * hscale);
                float dpos = (float) Math.cos(ang_pos) * -baseRadius;

                verticies[vertNum++] = (upos + (-baseRadius * hscale)) * scale;
                verticies[vertNum++] = vpos * scale * vscale;
                verticies[vertNum++] = -(dpos * scale * dscale - doffset + doff);

            }

        }

        // Vertex (i, j) has index i × (slices + 1) + j. Each cell gives two triangles: (i,j),
        // (i+1,j), (i,j+1) and (i,j+1), (i+1,j), (i+1,j+1).
        short indices[] = new short[stacks * slices * 2 * 3];

        int vertTotal = slices + 1;
        int triIndex = 0;

        for (i = 0; i < stacks; i++) {
            for (j = 0; j < slices; j++) {
                indices[triIndex++] = (short) (((i + 0) * vertTotal) + j);
                indices[triIndex++] = (short) (((i + 1) * vertTotal) + j);
                indices[triIndex++] = (short) (((i + 0) * vertTotal) + (j + 1));

                indices[triIndex++] = (short) (((i + 0) * vertTotal) + (j + 1));
                indices[triIndex++] = (short) (((i + 1) * vertTotal) + j);
                indices[triIndex++] = (short) (((i + 1) * vertTotal) + (j + 1));

            }
        }

        float textures[] = new float[vertTotal * (stacks + 1) * 2];

        int tptr = 0;
        for (i = 0; i <= stacks; i++) {
            // Columns are walked from last to first, so the leftmost vertex column gets u = 1 and
            // the rightmost gets u = 0. v runs from 0 on the top row to 1 on the bottom row.
            for (j = vertTotal - 1; j >= 0; j--) {
                textures[tptr++] = getScaledX(((float) j / (float) slices), type, eye);
                textures[tptr++] = getScaledY(i / (float) stacks, type, eye);
            }
        }

        return new GeometryInstance(verticies, indices, textures, null);
    }
}
