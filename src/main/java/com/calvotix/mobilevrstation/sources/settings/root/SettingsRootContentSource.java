/*
 * Builds the fixed menu of settings entries for the top of the settings screens, choosing the
 * entries once at construction from the vr flag. Most entries are anonymous GotoContentSourceItem
 * subclasses whose getContentSource creates a fresh sub-source, so getSourceForIndex turns a
 * chosen index into the next source to open. The list never changes after construction, so the
 * show and hide hooks are empty.
 */
package com.calvotix.mobilevrstation.sources.settings.root;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.WizardContentItem;
import com.calvotix.mobilevrstation.sources.settings.angle.AngleContentSource;
import com.calvotix.mobilevrstation.sources.settings.aspect.AspectContentSource;
import com.calvotix.mobilevrstation.sources.settings.backgrounds.BackgroundContentSource;
import com.calvotix.mobilevrstation.sources.settings.fov.FovContentSource;
import com.calvotix.mobilevrstation.sources.settings.orientations.OrientationContentSource;
import com.calvotix.mobilevrstation.sources.shared.AbstractContentSource;
import com.calvotix.mobilevrstation.sources.shared.ContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;
import com.calvotix.mobilevrstation.sources.shared.GotoContentSourceItem;
import com.calvotix.mobilevrstation.wizard.WizManagers;

import java.util.List;

public class SettingsRootContentSource extends AbstractContentSource {

    /**
     * Filled only by updateList; getAllItems hands out this same list, not a copy.
     */
    private List<ContentItem> items = Lists.newArrayList();
    /**
     * Fixed after construction, because updateList runs only from the constructor.
     */
    private boolean vr;

    public SettingsRootContentSource(boolean vr) {
        super(false);

        this.vr = vr;

        updateList();
    }

    @Override
    public List<? extends ContentItem> getAllItems() {
        return items;
    }

    @Override
    public String getTitle() {
        return "Settings";
    }

    /**
     * The list is built once in the constructor, so showing, hiding, popping and restoring need no
     * work.
     */
    @Override
    public void beforeShow() {

    }

    @Override
    public void afterHide() {

    }

    @Override
    public void afterPop() {

    }

    @Override
    public void beforeRestore() {

    }

    /**
     * Clears first so entries are never doubled if this runs again. Non-VR mode yields three
     * entries (Backgrounds, Cleaning, Global); VR mode yields five (Backgrounds, Orientation,
     * Aspect Ratio, Zoom In/Out, View-Angle).
     */
    private void updateList() {
        items.clear();

        // Each call to getContentSource builds a new sub-source, so no state is kept between
        // visits.
        items.add(new GotoContentSourceItem("Backgrounds", "Change your background", R.mipmap.tile_icon_skyboxes) {
            @Override
            public ContentSource getContentSource() {
                return new BackgroundContentSource();
            }
        });

        if (!vr) {
            items.add(new WizardContentItem(WizManagers.VALUE_OPTIONS, "Cleaning", "Delete temporary images and settings", R.mipmap.img_front_trash));
            items.add(new WizardContentItem(WizManagers.VALUE_GLOBAL, "Global", "Extra settings", R.mipmap.wizard_icon_config));
        }

        if (vr) {
            items.add(new GotoContentSourceItem("Orientation", "Flip your content", R.mipmap.tile_orientation) {
                @Override
                public ContentSource getContentSource() {
                    return new OrientationContentSource();
                }
            });

            items.add(new GotoContentSourceItem("Aspect Ratio", "Width / Height", R.mipmap.tile_icon_aspect_ratios) {
                @Override
                public ContentSource getContentSource() {
                    return new AspectContentSource();
                }
            });

            items.add(new GotoContentSourceItem("Zoom In/Out", "Control your Field of View", R.mipmap.tile_icon_eye) {
                @Override
                public ContentSource getContentSource() {
                    return new FovContentSource();
                }
            });

            items.add(new GotoContentSourceItem("View-Angle", "Shift your view", R.mipmap.tile_action_angle) {
                @Override
                public ContentSource getContentSource() {
                    return new AngleContentSource();
                }
            });

        }
    }

    /**
     * Returns null rather than throwing for an index outside 0..size()-1, e.g. index 5 in VR mode,
     * where the last valid index is 4.
     */
    @Override
    public ContentItem getItemForIndex(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        } else {
            return null;
        }
    }

    /**
     * In VR mode index 2 is Aspect Ratio and yields a new AspectContentSource; an out-of-range
     * index or an item that is not a GotoContentSourceItem gives null.
     */
    @Override
    public ContentSource getSourceForIndex(int index) {
        ContentItem item = getItemForIndex(index);
        if (item != null && item instanceof GotoContentSourceItem) {
            return ((GotoContentSourceItem) item).getContentSource();
        }

        return null;
    }

    @Override
    public int size() {
        return items.size();
    }
}
