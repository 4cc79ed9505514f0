/*
 * Checks the index buffers of generated geometry: a dome with its vertical angle set to 180 must
 * contain no triangle whose three indices are equal, and a surround set to render its mesh must
 * have 24 indices.
 */
package com.calvotix.mobilevrstation.vr.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ShortBuffer;

@RunWith(RobolectricTestRunner.class)
public class GeometryDefinitionTest {

    @Test
    public void aDomeCutShortOfThePolesKeepsEveryTriangle() {
        DomeDefinition dome = new DomeDefinition();
        dome.getAttributes().get(DomeDefinition.ATTRIBUTE_VARCANGLE).setValue(180);

        ShortBuffer indices = dome.generate(GeometryTypeEnum.MONO, GeometryEyeEnum.MONO, 1f, 1f).getScreenVertexIndicesBuffer();
        // Steps through the buffer three indices at a time and names the failing triangle by its
        // number; only triangles with all three indices equal fail.
        for (int i = 0; i < indices.limit(); i += 3) {
            assertFalse("triangle " + i / 3 + " is empty", indices.get(i) == indices.get(i + 1) && indices.get(i) == indices.get(i + 2));
        }
    }

    @Test
    public void aSurroundForRenderingOnlyComesWithItsMesh() {
        SurroundDefinition surround = new SurroundDefinition();
        surround.setRenderMesh(true);

        // 24 indices make 8 triangles.
        assertEquals(24, surround.generate(GeometryTypeEnum.MONO, GeometryEyeEnum.MONO, 1f, 1f).getScreenVertexIndicesLength());
    }
}
