/*
 * Lists nine orientation tiles and turns a press on one into a response carrying a ConfigRequest
 * for that ImageOrientation. The list is fixed, the tiles open no sub-sources, and the hide and
 * restore hooks do nothing.
 */
package com.calvotix.mobilevrstation.sources.settings.orientations;

import com.calvotix.mobilevrstation.sources.shared.AbstractListContentSource;
import com.calvotix.mobilevrstation.sources.shared.ConfigRequest;
import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;
import com.calvotix.mobilevrstation.vr.shared.ImageOrientation;

import java.util.List;

public class OrientationContentSource extends AbstractListContentSource<OrientationContentItem> {

    @Override
    protected List<OrientationContentItem> build() {
        // Starts from the list the base class returns and appends to it, so that list must be
        // mutable.
        List<OrientationContentItem> result = super.build();

        // Auto (the Unknown constant) comes first, then Up, Right, Down, Left, then the four
        // mirrored forms in that same order, nine tiles in all.
        result.add(new OrientationContentItem(ImageOrientation.Unknown));
        result.add(new OrientationContentItem(ImageOrientation.Up));
        result.add(new OrientationContentItem(ImageOrientation.Right));
        result.add(new OrientationContentItem(ImageOrientation.Down));
        result.add(new OrientationContentItem(ImageOrientation.Left));
        result.add(new OrientationContentItem(ImageOrientation.UpMirrored));
        result.add(new OrientationContentItem(ImageOrientation.RightMirrored));
        result.add(new OrientationContentItem(ImageOrientation.DownMirrored));
        result.add(new OrientationContentItem(ImageOrientation.LeftMirrored));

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
        return "Orientations";
    }

    @Override
    public ContentSource getSourceForIndex(int index) {
        // Orientation tiles are leaves, so null is returned for every index.
        return null;
    }

    @Override
    public ContentItemResponse itemPressed(int index, boolean longPress) {
        // The item at the pressed index supplies its orientation for the request; longPress is not
        // read, so short and long presses act alike.
        OrientationContentItem item = getItemForIndex(index);
        return new ContentItemResponse(new ConfigRequest(item.getOrientation()));
    }
}
