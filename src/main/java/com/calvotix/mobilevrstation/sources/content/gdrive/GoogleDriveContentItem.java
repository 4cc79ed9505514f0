/*
 * Wraps either one Drive file or a placeholder tile (loading, error or empty) as a list entry. The
 * placeholder constructors set isError, and getTitle, getSubTitle and getImage check that flag
 * before touching the file. The file constructor classifies the entry as a folder or an item from
 * Drive's folder MIME type.
 */
package com.calvotix.mobilevrstation.sources.content.gdrive;

import com.google.api.services.drive.model.File;
import com.calvotix.mobilevrstation.sources.shared.AbstractContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;

public class GoogleDriveContentItem extends AbstractContentItem {

    String errorMessage;
    String errorSubtitle;

    boolean isError;
    boolean isLoading;

    private File file;

    private final ContentItemImage image;

    /**
     * Builds an error placeholder of type ACTION; file stays null, which is safe only because
     * isError is true and every getter returns before reading file.
     */
    public GoogleDriveContentItem(String errorMessage, String errorSubtitle, ContentItemImage image) {
        super(ContentItemTypes.ACTION, MediaItemType.UNKNOWN);
        this.errorMessage = errorMessage;
        this.errorSubtitle = errorSubtitle;
        this.isError = true;
        this.image = image;
    }

    /**
     * Loading placeholder: both flags are set, so getSubTitle returns "Please Wait..." before it
     * would reach the null errorSubtitle.
     */
    public GoogleDriveContentItem() {
        super(ContentItemTypes.ACTION, MediaItemType.UNKNOWN);
        this.image = ContentItemImage.TILE_WAIT;
        this.errorMessage = "Loading";
        this.isError = true;
        this.isLoading = true;
    }

    /**
     * file must not be null. Only Drive's folder MIME type maps to FOLDER; every other type, such
     * as image or video, becomes ITEM.
     */
    public GoogleDriveContentItem(File file) {
        super(
                "application/vnd.google-apps.folder".equals(file.getMimeType()) ? ContentItemTypes.FOLDER : ContentItemTypes.ITEM,
                "application/vnd.google-apps.folder".equals(file.getMimeType()) ? MediaItemType.FOLDER : MediaItemType.ITEM
        );
        this.file = file;
        this.image = null;
    }

    @Override
    public String getTitle() {
        return isError ? errorMessage : file.getName();
    }

    @Override
    public String getSubTitle() {
        if (isLoading) return "Please Wait...";
        return isError ? errorSubtitle : "";
    }

    @Override
    public ContentItemImage getImage() {

        // Placeholders return the image they were built with, for example TILE_WAIT for the
        // loading tile.
        if (isLoading || isError) {
            return image;
        }

        if (getItemType().equals(ContentItemTypes.FOLDER)) {
            return ContentItemImage.TILE_FOLDER;
        }

        // Prefer the Drive thumbnail, falling back to the generic file tile
        if (file.getThumbnailLink() != null) {
            // The thumbnail becomes an EXTERNAL image, with the file tile's resource id as the
            // third argument.
            return new ContentItemImage(ContentItemImage.Type.EXTERNAL, file.getThumbnailLink(), ContentItemImage.TILE_FILE.getResourceId());
        }

        return ContentItemImage.TILE_FILE;
    }

    public boolean isError() {
        return isError;
    }

    public File getFile() {
        return file;
    }
}
