/*
 * Builds the fixed list of ten aspect-ratio tiles and turns a press on one into a response
 * carrying a ConfigRequest for that ratio. The tiles have no sub-sources, and the hide and restore
 * hooks do nothing because the list holds only constant items.
 */
package com.calvotix.mobilevrstation.sources.settings.aspect;

import com.calvotix.mobilevrstation.sources.shared.AbstractListContentSource;
import com.calvotix.mobilevrstation.sources.shared.ConfigRequest;
import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;
import com.calvotix.mobilevrstation.vr.manager.MediaManagerAspectRatios;

import java.util.List;

public class AspectContentSource extends AbstractListContentSource<AspectContentItem> {

    @Override
    protected List<AspectContentItem> build() {
        // Starts from the list the base class returns and appends to it, so that list must be
        // mutable.
        List<AspectContentItem> result = super.build();

        // Tiles are appended in this order, which differs from the case order in
        // AspectContentItem: Source, 16:9, 16:10, 4:3, 3:2, 1.43:1, 1.85:1, 2.35:1, 2.39:1, then
        // 1:1 last.
        result.add(new AspectContentItem(MediaManagerAspectRatios.Source));
        result.add(new AspectContentItem(MediaManagerAspectRatios.Ratio169));
        result.add(new AspectContentItem(MediaManagerAspectRatios.Ratio1610));
        result.add(new AspectContentItem(MediaManagerAspectRatios.Ratio43));
        result.add(new AspectContentItem(MediaManagerAspectRatios.Ratio32));
        result.add(new AspectContentItem(MediaManagerAspectRatios.Ratio143));
        result.add(new AspectContentItem(MediaManagerAspectRatios.Ratio185));
        result.add(new AspectContentItem(MediaManagerAspectRatios.Ratio235));
        result.add(new AspectContentItem(MediaManagerAspectRatios.Ratio239));
        result.add(new AspectContentItem(MediaManagerAspectRatios.Square));

        return result;
    }

    @Override
    public void afterHide() {

    }

    @Override
    public void beforeRestore() {

    }

    @Override
    public String getTitle() {
        return "Aspect Ratio";
    }

    @Override
    public ContentSource getSourceForIndex(int index) {
        // Aspect tiles are leaves, so null is returned for every index.
        return null;
    }

    @Override
    public ContentItemResponse itemPressed(int index, boolean longPress) {
        // The item at the pressed index supplies its ratio for the request; longPress is not read,
        // so short and long presses act alike.
        AspectContentItem item = getItemForIndex(index);
        return new ContentItemResponse(new ConfigRequest(item.getAspectRatio()));
    }

}
