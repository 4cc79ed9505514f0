/*
 * Entry that opens a FileContentSource for a stored path and title each time it is chosen.
 */
package com.calvotix.mobilevrstation.sources.shared;

import com.calvotix.mobilevrstation.sources.content.files.FileContentSource;

public class GotoFolderContentSourceItem extends GotoContentSourceItem {

    private final String path;
    private final String pathTitle;

    public GotoFolderContentSourceItem(final String title, final String subtitle, final int resourceId, final String path, final String pathTitle) {
        super(title, subtitle, resourceId);
        this.path = path;
        this.pathTitle = pathTitle;
    }

    @Override
    public ContentSource getContentSource() {
        // Returns a new source on every call, built from the same path and pathTitle.
        return new FileContentSource(path, pathTitle);
    }
}
