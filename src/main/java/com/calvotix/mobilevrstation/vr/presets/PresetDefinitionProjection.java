/*
 * Projection choices with identifiers 0 to 7, each tied to a projectionId that PresetDefinition
 * passes to GeometryManager and compares against the current geometry key. Those comparisons use
 * String.equals, so the ids must match the geometry keys exactly, including case, as in "sphere"
 * and "cube1". The display label and mipmap image are used for display.
 */
package com.calvotix.mobilevrstation.vr.presets;

import com.calvotix.mobilevrstation.R;

public enum PresetDefinitionProjection implements PresetDefinitionCommonValue {

    PLANE(0, "Plane", "Plane (Flat)", R.mipmap.preset_proj_plane),
    DOME(1,  "Dome", "Dome (180-A)", R.mipmap.preset_proj_dome),
    FULLDOME(2,  "FullDome", "Full Dome (180-B)", R.mipmap.preset_proj_fulldome),
    SPHERE(3, "sphere" , "Sphere (360)", R.mipmap.preset_proj_360),
    CURVED(4, "Curved", "Curved", R.mipmap.preset_proj_curve),
    CYLINDER(5, "Cylinder", "Cylinder", R.mipmap.preset_proj_cyl),
    CUBE(6, "cube1", "Cube", R.mipmap.preset_proj_cube1),
    EAC(7, "eac", "Equi-Angular Cubemap", R.mipmap.preset_proj_cube2);


    private final int identifier;
    private final String projectionId;
    private final String display;
    private final int imageRef;

    PresetDefinitionProjection(int identifier, String projectionId, String display, int imageRef) {
        this.identifier = identifier;
        this.projectionId = projectionId;
        this.display = display;
        this.imageRef = imageRef;
    }

    /**
     * The geometry key, not the display label.
     */
    public String getProjectionId() {
        return projectionId;
    }

    public int getIdentifier() {
        return identifier;
    }

    @Override
    public int getImageRef() {
        return imageRef;
    }


    public String getDisplay() {
        return display;
    }


}
