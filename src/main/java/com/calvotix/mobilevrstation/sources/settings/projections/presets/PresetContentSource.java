/*
 * Lists every preset definition known to PresetManager.SINGLETON, sorted for display, and turns a
 * pressed preset into a ConfigRequest. The list is a snapshot taken when build runs. DEFAULT_SORT
 * fixes its order, and itemPressed relies on that same order to map a position back to its preset.
 */
package com.calvotix.mobilevrstation.sources.settings.projections.presets;

import com.calvotix.mobilevrstation.sources.shared.AbstractListContentSource;
import com.calvotix.mobilevrstation.sources.shared.ConfigRequest;
import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinition;
import com.calvotix.mobilevrstation.vr.presets.PresetManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PresetContentSource extends AbstractListContentSource<PresetContentItem> {

    /**
     * Orders by projection key, then name, then identifier. String.compareTo compares UTF-16 code
     * units, so capitalised keys sort first: Curved, Dome, FullDome, Plane, then cube1, eac,
     * sphere. The identifier breaks ties between presets that share both key and name.
     */
    public static final Comparator<PresetContentItem> DEFAULT_SORT = new Comparator<PresetContentItem>() {

        @Override
        public int compare(PresetContentItem presetContentItem, PresetContentItem other) {
            int compare = presetContentItem.getPresetDefinition().getProjectionKey().compareTo(other.getPresetDefinition().getProjectionKey());
            if (compare == 0) {
                compare = presetContentItem.getPresetDefinition().getName().compareTo(other.getPresetDefinition().getName());
                if (compare == 0) {
                    compare = Integer.compare(presetContentItem.getPresetDefinition().getIdentifier(), other.getPresetDefinition().getIdentifier());
                }
            }
            return compare;
        }
    };

    @Override
    protected List<PresetContentItem> build() {
        List<PresetContentItem> items = super.build();

        for (PresetDefinition d : PresetManager.SINGLETON.getDefinitions()) {
            items.add(new PresetContentItem(d));
        }

        Collections.sort(items, DEFAULT_SORT);

        return items;
    }

    @Override
    public ContentSource getSourceForIndex(int i) {
        // No preset opens a child list; presses go through itemPressed.
        return null;
    }

    @Override
    public ContentItemResponse itemPressed(int position, boolean longPress) {
        PresetContentItem item = getItemForIndex(position);
        // A position with no item returns NOTHING rather than a request; longPress is ignored
        // either way.
        if (item == null) return ContentItemResponse.NOTHING;
        return new ContentItemResponse(new ConfigRequest(item.getPresetDefinition()));
    }

    @Override
    public void beforeRestore() {

    }

    @Override
    public void afterHide() {

    }

    @Override
    public String getTitle() {
        return "Presets";
    }

}
