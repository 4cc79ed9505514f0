/*
 * Builds the two-entry Projections menu, whose entries open child lists: one for playback types
 * and one for presets. Each entry is an anonymous GotoContentSourceItem that creates its child
 * source only when asked. getSourceForIndex hands that child back for the chosen position.
 */
package com.calvotix.mobilevrstation.sources.settings.projections;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.sources.settings.projections.playbacktypes.PlaybackTypeContentSource;
import com.calvotix.mobilevrstation.sources.settings.projections.presets.PresetContentSource;
import com.calvotix.mobilevrstation.sources.shared.AbstractListContentSource;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;
import com.calvotix.mobilevrstation.sources.shared.GotoContentSourceItem;

import java.util.List;

public class ProjectionContentSource extends AbstractListContentSource<GotoContentSourceItem> {

    @Override
    protected List<GotoContentSourceItem> build() {
        List<GotoContentSourceItem> items = super.build();

        // Each call to getContentSource builds a new child source, so a child's state is not kept
        // between visits from this menu.
        items.add(new GotoContentSourceItem("Playback Types", "Quick Options", R.mipmap.tile_action_playbacktype) {
            @Override
            public ContentSource getContentSource() {
                return new PlaybackTypeContentSource();
            }
        });
        items.add(new GotoContentSourceItem("Presets", "Every Options", R.mipmap.tile_icon_preset) {
            @Override
            public ContentSource getContentSource() {
                return new PresetContentSource();
            }
        });

        return items;
    }

    @Override
    public ContentSource getSourceForIndex(int i) {
        GotoContentSourceItem item = getItemForIndex(i);
        // A position with no item yields null, meaning there is nothing to open.
        if (item != null) {
            return item.getContentSource();
        }
        return null;
    }

    @Override
    public void beforeRestore() {

    }

    @Override
    public void afterHide() {

    }

    @Override
    public String getTitle() {
        return "Projections";
    }

}
