/*
 * Reuses the cube geometry of CubeDefinition and changes only the texture coordinate layout,
 * through six setupQuad calls whose grid positions and flags depend on the stereo type. It also
 * reports that a stereo type is needed.
 */
package com.calvotix.mobilevrstation.vr.geometry;

public class EacDefinition extends CubeDefinition {

    public static final String GEOMETRY_ID = "eac";

    public EacDefinition() {
        super("Eac", "", "", false, CoverEnum.ALL, GEOMETRY_ID);
    }

    @Override
    public void setupTextures(float[] coords, GeometryTypeEnum geometryType, GeometryEyeEnum geometryEye) {
        // Each branch makes six setupQuad calls with the third argument going from 0 to 40 in
        // steps of 8, always passing MONO as the type. A type other than LR, MONO or TB leaves
        // coords unchanged.
        switch(geometryType) {
            case LR:
                // In LR the first two arguments cover a 2 by 3 set and the sixth is false, whereas
                // MONO and TB use a 3 by 2 set with it true.
                setupQuad(coords, 1,1,0,2,false,false, GeometryTypeEnum.MONO, geometryEye);
                setupQuad(coords, 1,2,8,2,false,false, GeometryTypeEnum.MONO, geometryEye);
                setupQuad(coords, 1,0,16,2,false,false, GeometryTypeEnum.MONO, geometryEye);
                setupQuad(coords, 0,1,24,0,false,false, GeometryTypeEnum.MONO, geometryEye);
                setupQuad(coords, 0,2,32,4,false,false, GeometryTypeEnum.MONO, geometryEye);
                setupQuad(coords, 0,0,40,4,false,false, GeometryTypeEnum.MONO, geometryEye);
                break;
            case MONO:
            case TB:
                setupQuad(coords, 1,0,0,0,false,true, GeometryTypeEnum.MONO, geometryEye);
                setupQuad(coords, 2,0,8,0,false,true, GeometryTypeEnum.MONO, geometryEye);
                setupQuad(coords, 0,0,16,0,false,true, GeometryTypeEnum.MONO, geometryEye);
                setupQuad(coords, 1,1,24,6,false,true, GeometryTypeEnum.MONO, geometryEye);
                setupQuad(coords, 2,1,32,2,false,true, GeometryTypeEnum.MONO, geometryEye);
                setupQuad(coords, 0,1,40,2,false,true, GeometryTypeEnum.MONO, geometryEye);
                break;
        }
    }

    @Override
    public boolean isTypeNeeded() {
        return true;
    }
}
