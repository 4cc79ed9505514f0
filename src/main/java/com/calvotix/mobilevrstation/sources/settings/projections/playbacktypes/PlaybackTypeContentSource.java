/*
 * Offers a fixed list of playback types as a leaf list in settings. Pressing an entry turns its
 * PlaybackType into a ConfigRequest wrapped in a ContentItemResponse. The list is built from
 * constant enum values, and the position passed to itemPressed indexes into it.
 */
package com.calvotix.mobilevrstation.sources.settings.projections.playbacktypes;

import com.calvotix.mobilevrstation.sources.shared.AbstractListContentSource;
import com.calvotix.mobilevrstation.sources.shared.ConfigRequest;
import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;
import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;

import java.util.List;

public class PlaybackTypeContentSource extends AbstractListContentSource<PlaybackTypeContentItem> {

    @Override
    protected List<PlaybackTypeContentItem> build() {
        // Entries are appended after whatever the base build returns, grouped as flat, sphere,
        // TFD, FFD, dome and EAC, then VIDEO, PHOTO and PANORAMA. This order is the index order
        // that itemPressed receives, so inserting a type shifts every later position.
        List<PlaybackTypeContentItem> items = super.build();

        items.add(new PlaybackTypeContentItem(PlaybackType.FLAT_2D));
        items.add(new PlaybackTypeContentItem(PlaybackType.FLAT_LR));
        items.add(new PlaybackTypeContentItem(PlaybackType.FLAT_RL));
        items.add(new PlaybackTypeContentItem(PlaybackType.FLAT_TB));

        items.add(new PlaybackTypeContentItem(PlaybackType.SPHERE_2D));
        items.add(new PlaybackTypeContentItem(PlaybackType.SPHERE_LR));
        items.add(new PlaybackTypeContentItem(PlaybackType.SPHERE_TB));

        items.add(new PlaybackTypeContentItem(PlaybackType.TFD_2D));
        items.add(new PlaybackTypeContentItem(PlaybackType.TFD_LR));
        items.add(new PlaybackTypeContentItem(PlaybackType.TFD_TB));

        items.add(new PlaybackTypeContentItem(PlaybackType.FFD_2D));
        items.add(new PlaybackTypeContentItem(PlaybackType.FFD_LR));
        items.add(new PlaybackTypeContentItem(PlaybackType.FFD_TB));

        items.add(new PlaybackTypeContentItem(PlaybackType.DOME_2D));
        items.add(new PlaybackTypeContentItem(PlaybackType.DOME_LR));
        items.add(new PlaybackTypeContentItem(PlaybackType.DOME_TB));

        items.add(new PlaybackTypeContentItem(PlaybackType.EAC_2D));
        items.add(new PlaybackTypeContentItem(PlaybackType.EAC_LR));

        items.add(new PlaybackTypeContentItem(PlaybackType.VIDEO));
        items.add(new PlaybackTypeContentItem(PlaybackType.PHOTO));
        items.add(new PlaybackTypeContentItem(PlaybackType.PANORAMA));

        return items;
    }

    @Override
    public ContentSource getSourceForIndex(int i) {
        // Returning null marks every entry as a leaf; presses are handled by itemPressed instead.
        return null;
    }

    @Override
    public ContentItemResponse itemPressed(int position, boolean longPress) {
        PlaybackTypeContentItem item = getItemForIndex(position);
        // Only ITEM-typed entries become config requests, and longPress is not consulted for them;
        // any other type falls through to the base class handling.
        switch (item.getItemType()) {
            case ITEM:
                return new ContentItemResponse(new ConfigRequest(item.getPlaybackType()));
        }
        return super.itemPressed(position, longPress);
    }

    @Override
    public void beforeRestore() {

    }

    @Override
    public void afterHide() {

    }

    @Override
    public String getTitle() {
        return "Playback Types";
    }

}
