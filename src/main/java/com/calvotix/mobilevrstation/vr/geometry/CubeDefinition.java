/*
 * Generates a fixed cube with half-size 4, whose six faces each map one cell of a texture split
 * into 3 columns and 2 rows. generate lays out four vertices and two triangles per face.
 * setupTextures then calls setupQuad once per face to write that face's eight texture coordinates.
 * Each face's coordinates go at an offset that matches its vertex block.
 */
package com.calvotix.mobilevrstation.vr.geometry;

import com.calvotix.h8graph.geometry.GeometryInstance;

/**
 * Takes a source graphic and adds it to all sides of the cube, treating it like a sprite sheet
 * of 3 by 2 cells.
 */

public class CubeDefinition extends GeometryDefinition {

    public static final String GEOMETRY_ID = "cube1";

    // Texture coordinates are shifted this far into each cell
    public static final float POINT_SHIFT = 0.001f;

    public CubeDefinition() {
        super("Cube", "", "", false, CoverEnum.ALL, GEOMETRY_ID);
    }

    public CubeDefinition(String geometryName, String geometryDescription, String geometryCategory, boolean geometryAdvanced, CoverEnum surfaceToCover, String... geometryIds) {
        super(geometryName, geometryDescription, geometryCategory, geometryAdvanced, surfaceToCover, geometryIds);
    }

    /**
     * A quad is represented by
     * 0---1
     * |   |
     * 3---2
     */
    public static void setupQuad(float[] triFans, int uIndex, int vIndex, int offset, int triIndex, boolean flipU, boolean flipV, GeometryTypeEnum type, GeometryEyeEnum eye) {

        // The cell grid defaults to 2 columns by 3 rows; flipV switches it to 3 columns by 2 rows,
        // the layout every setupTextures call uses.
        int uCount = 2;
        int vCount = 3;

        if (flipV)
            uCount = 3;
        if (flipV)
            vCount = 2;

        // Column 1 of 3 spans 0.3333 to 0.6667, which the inset turns into 0.3343 and 0.6657.
        // flipU then swaps the two, mirroring the cell horizontally.
        float uMaxMin = (1.0F / (float) uCount * (float) uIndex);
        float uMaxMax = (1.0F / (float) uCount * (float) (uIndex + 1));

        float uMin = POINT_SHIFT + uMaxMin;
        float uMax = -POINT_SHIFT + uMaxMax;

        if (flipU) {
            float flip = uMax;
            uMax = uMin;
            uMin = flip;
        }

        // Row 1 of 2 spans 0.5 to 1.0, inset to 0.501 and 0.999; V is never swapped.
        float vMaxMin = (1.0F / (float) vCount * vIndex);
        float vMaxMax = (1.0F / (float) vCount * (vIndex + 1));

        float vMin = POINT_SHIFT + vMaxMin;
        float vMax = -POINT_SHIFT + vMaxMax;

        // Writes (u, v) for corners 0 to 3 of the diagram, with corner 0 taking uMin and vMax. The
        // modulo keeps all eight writes inside the block that starts at offset, whatever value
        // triIndex starts with.
        triFans[(triIndex++ % 8) + offset] = getScaledX(uMin, type, eye);
        triFans[(triIndex++ % 8) + offset] = getScaledY(vMax, type, eye);

        triFans[(triIndex++ % 8) + offset] = getScaledX(uMax, type, eye);
        triFans[(triIndex++ % 8) + offset] = getScaledY(vMax, type, eye);

        triFans[(triIndex++ % 8) + offset] = getScaledX(uMax, type, eye);
        triFans[(triIndex++ % 8) + offset] = getScaledY(vMin, type, eye);

        triFans[(triIndex++ % 8) + offset] = getScaledX(uMin, type, eye);
        triFans[(triIndex % 8) + offset] = getScaledY(vMin, type, eye);

    }

    @Override
    public GeometryInstance generate(GeometryTypeEnum type, GeometryEyeEnum eye, float x, float y) {

        final float SIZE = 4.0f;

        // Records the half-size 4, the distance from the cube's centre to each face.
        generatedDepth = SIZE;

        // The six blocks of four vertices follow the same face order as the texture blocks that
        // setupTextures writes at offsets 0, 8, 16, 24, 32 and 40.
        float verts[] = new float[]{
                // Front
                SIZE, -SIZE, -SIZE,
                -SIZE, -SIZE, -SIZE,
                -SIZE, SIZE, -SIZE,
                SIZE, SIZE, -SIZE,
                // Back
                -SIZE, -SIZE, -SIZE,
                -SIZE, -SIZE, SIZE,
                -SIZE, SIZE, SIZE,
                -SIZE, SIZE, -SIZE,
                // Left
                SIZE, -SIZE, SIZE,
                SIZE, -SIZE, -SIZE,
                SIZE, SIZE, -SIZE,
                SIZE, SIZE, SIZE,
                // Right
                -SIZE, -SIZE, SIZE,
                SIZE, -SIZE, SIZE,
                SIZE, SIZE, SIZE,
                -SIZE, SIZE, SIZE,
                // Bottom
                SIZE, -SIZE, SIZE,
                -SIZE, -SIZE, SIZE,
                -SIZE, -SIZE, -SIZE,
                SIZE, -SIZE, -SIZE,
                // Top
                SIZE, SIZE, -SIZE,
                -SIZE, SIZE, -SIZE,
                -SIZE, SIZE, SIZE,
                SIZE, SIZE, SIZE
        };

        short index = 0;

        final int FACES = 6;
        final int VERTS_PER_FACE = 3;

        // 6 faces, 2 triangles per face, 3 verts per triangle
        short indices[] = new short[2 * FACES * VERTS_PER_FACE];

        // Each face uses corners 0,1,2 and 2,3,0 of its block. Face 2, for example, gives
        // 8,9,10,10,11,8, for 36 indices in all.
        for (int face = 0; face < FACES; face++) {
            indices[index++] = (short) (0 + (face * 4));
            indices[index++] = (short) (1 + (face * 4));
            indices[index++] = (short) (2 + (face * 4));
            indices[index++] = (short) (2 + (face * 4));
            indices[index++] = (short) (3 + (face * 4));
            indices[index++] = (short) (0 + (face * 4));
        }

        // Sized as 6 faces × 4 corners × 2 coordinates = 48.
        float textures[] = new float[48];
        setupTextures(textures, type, eye);

        return new GeometryInstance(verts, indices, textures, null);
    }

    /**
     * Gives each face its own cell: front takes column 1 of row 1, back takes column 0 of row 1,
     * and so on. Every cell is mirrored in U.
     */
    public void setupTextures(float textures[], GeometryTypeEnum type, GeometryEyeEnum eye) {

        // Front
        setupQuad(textures, 1, 1, 0, 0, true, true, GeometryTypeEnum.MONO, eye);
        // Back
        setupQuad(textures, 0, 1, 8, 0, true, true, GeometryTypeEnum.MONO, eye);
        // Left
        setupQuad(textures, 2, 1, 16, 0, true, true, GeometryTypeEnum.MONO, eye);
        // Right
        setupQuad(textures, 0, 0, 24, 0, true, true, GeometryTypeEnum.MONO, eye);
        // Bottom
        setupQuad(textures, 2, 0, 32, 0, true, true, GeometryTypeEnum.MONO, eye);
        // Top
        setupQuad(textures, 1, 0, 40, 0, true, true, GeometryTypeEnum.MONO, eye);
    }
}
