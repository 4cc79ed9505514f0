/*
 * Wraps one PresetDefinition as a list entry and picks its tile image from the preset's projection
 * key, stereo mode and flip setting. getImage chooses a set of five icons by projection key, and
 * getImageForDefinition narrows that set by mode and flip. Unknown keys get a generic 2D tile.
 * shutdown drops the definition, after which the accessors that read it cannot be used.
 */
package com.calvotix.mobilevrstation.sources.settings.projections.presets;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.sources.shared.AbstractContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinition;

public class PresetContentItem extends AbstractContentItem {

    PresetDefinition presetDefinition;

    public PresetContentItem(PresetDefinition presetDefinition) {
        super(ContentItemTypes.ITEM, MediaItemType.ITEM);
        this.presetDefinition = presetDefinition;
    }

    @Override
    public String getTitle() {
        return presetDefinition.getName();
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public void shutdown() {
        super.shutdown();
        // getTitle and getImage dereference presetDefinition, so neither may be called once this
        // has run.
        presetDefinition = null;
    }

    public PresetDefinition getPresetDefinition() {
        return presetDefinition;
    }

    @Override
    public ContentItemImage getImage() {
        final String projection = presetDefinition.getProjectionKey();

        // The match is exact and case-sensitive, so "Sphere" would miss the "sphere" case and get
        // the generic tile; a null key throws NullPointerException, as any String switch does.
        switch (projection) {
            case "Plane":
                return getImageForDefinition(R.mipmap.tile_plane_2d, R.mipmap.tile_plane_sbs, R.mipmap.tile_plane_sbs, R.mipmap.tile_plane_ovr, R.mipmap.tile_plane_ovr);
            case "sphere":
                return getImageForDefinition(R.mipmap.tile_type_360, R.mipmap.tile_type_sbs, R.mipmap.tile_type_sbs, R.mipmap.tile_type_ovr, R.mipmap.tile_type_ovr);
            case "Dome":
                return getImageForDefinition(R.mipmap.tile_curve_2d, R.mipmap.tile_cyl_sbs, R.mipmap.tile_cyl_sbs, R.mipmap.tile_cyl_ovr, R.mipmap.tile_cyl_ovr);
            case "FullDome":
                return getImageForDefinition(R.mipmap.tile_cyl_2d, R.mipmap.tile_cyl_sbs, R.mipmap.tile_cyl_sbs, R.mipmap.tile_cyl_ovr, R.mipmap.tile_cyl_ovr);
            case "Cylinder":
                return getImageForDefinition(R.mipmap.tile_cyl_2d, R.mipmap.tile_cyl_sbs, R.mipmap.tile_cyl_sbs, R.mipmap.tile_cyl_ovr, R.mipmap.tile_cyl_ovr);
            case "Curved":
                return getImageForDefinition(R.mipmap.tile_curve_2d, R.mipmap.tile_curve_sbs, R.mipmap.tile_curve_sbs, R.mipmap.tile_curve_ovr, R.mipmap.tile_curve_ovr);
            case "cube1":
                return getImageForDefinition(R.mipmap.tile_cube1_2d, R.mipmap.tile_cube1_sbs, R.mipmap.tile_cube1_sbs, R.mipmap.tile_cube1_ovr, R.mipmap.tile_cube1_ovr);
            case "eac":
                return getImageForDefinition(R.mipmap.tile_cube2_2d, R.mipmap.tile_cube2_sbs, R.mipmap.tile_cube2_sbs, R.mipmap.tile_cube2_2d, R.mipmap.tile_cube2_2d);
        }

        // Fallback for any projection key not listed above.
        return new ContentItemImage(R.mipmap.tile_type_2d);
    }

    public ContentItemImage getImageForDefinition(int flat, int side, int side_flip, int over, int over_flip) {

        // Worked example: key "Curved", mode SBS and flip ON return tile_curve_sbs through
        // side_flip; the same preset with flip FLAT returns tile_curve_2d, because a FLAT flip
        // shows the flat icon whatever the mode.
        switch (presetDefinition.getMode()) {
            case FLAT:
                return new ContentItemImage(flat);
            case SBS:
                // Any flip value other than FLAT or ON selects the unflipped side icon.
                switch (presetDefinition.getFlip()) {
                    case FLAT:
                        return new ContentItemImage(flat);
                    case ON:
                        return new ContentItemImage(side_flip);
                    default:
                        return new ContentItemImage(side);
                }
            case OVR:
                switch (presetDefinition.getFlip()) {
                    case FLAT:
                        return new ContentItemImage(flat);
                    case ON:
                        return new ContentItemImage(over_flip);
                    default:
                        return new ContentItemImage(over);
                }
        }

        // Reached only when the mode is none of FLAT, SBS or OVR.
        return ContentItemImage.TILE_FILE;
    }
}
