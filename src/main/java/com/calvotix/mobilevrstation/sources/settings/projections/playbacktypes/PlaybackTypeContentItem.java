/*
 * Wraps one PlaybackType as a list entry, taking its title and tile icon from that type and
 * showing an empty subtitle; the listing source reads the type back through getPlaybackType when
 * the entry is pressed.
 */
package com.calvotix.mobilevrstation.sources.settings.projections.playbacktypes;

import com.calvotix.mobilevrstation.sources.shared.AbstractContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;
import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;

public class PlaybackTypeContentItem extends AbstractContentItem {

    PlaybackType playbackType;

    public PlaybackTypeContentItem(PlaybackType playbackType) {
        // Both type tags are fixed to ITEM for every instance, and the playback-type source's
        // press handler acts on the ITEM case.
        super(ContentItemTypes.ITEM, MediaItemType.ITEM);
        this.playbackType = playbackType;
    }

    public PlaybackType getPlaybackType() {
        return playbackType;
    }

    @Override
    public String getTitle() {
        return playbackType.getName();
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public ContentItemImage getImage() {
        return new ContentItemImage(playbackType.getIcon());
    }

}
