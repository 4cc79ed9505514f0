/*
 * Represents one entry in a DLNA folder listing, built in one of three shapes: a media item
 * carrying its content and thumbnail resources, a subfolder identified by its folder id, or a
 * waiting placeholder. The constructor used fixes the item and media types. getTitle, getSubTitle
 * and getImage derive their output from those types and the fields that constructor set. shutdown
 * releases the jUPnP resource and item references.
 */
package com.calvotix.mobilevrstation.sources.content.dlna;

import com.calvotix.mobilevrstation.sources.shared.AbstractContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;

import org.jupnp.support.model.Res;
import org.jupnp.support.model.item.Item;

public class DlnaFolderContentItem extends AbstractContentItem {

    private Res contentResource;
    private Res thumbnailResource;
    private Item contentItem;
    private boolean knownFormat;
    /**
     * True only for the no-argument placeholder, which makes getImage return the wait tile before
     * any other check.
     */
    private final boolean waiting;
    final private String contentTitle;
    /**
     * Empty for media items and the placeholder; only the folder constructor sets a real id.
     */
    final private String folderId;

    public DlnaFolderContentItem(MediaItemType mediaItemType, Item contentItem, Res contentResource, Res thumbnailResource) {
        // An item with no content resource becomes an ACTION instead of an ITEM.
        super(contentResource == null ? ContentItemTypes.ACTION : ContentItemTypes.ITEM, mediaItemType );
        this.contentItem = contentItem;
        // contentItem must be non-null here. Its title is kept separately, so getTitle still works
        // after shutdown.
        this.contentTitle = contentItem.getTitle();
        this.waiting = false;
        this.folderId = "";
        this.contentResource = contentResource;
        this.thumbnailResource = thumbnailResource;
    }

    /**
     * Same as the four-argument form, but also records whether the video format is known. The
     * other constructors leave knownFormat false, so their videos read "Unknown Video Format".
     */
    public DlnaFolderContentItem(MediaItemType mediaItemType, Item contentItem, Res contentResource, Res thumbnailResource, boolean knownFormat) {
        super(contentResource == null ? ContentItemTypes.ACTION : ContentItemTypes.ITEM, mediaItemType );
        this.contentItem = contentItem;
        this.contentTitle = contentItem.getTitle();
        this.waiting = false;
        this.folderId = "";
        this.knownFormat = knownFormat;
        this.contentResource = contentResource;
        this.thumbnailResource = thumbnailResource;
    }

    public Res getContentResource() {
        return contentResource;
    }

    public Res getThumbnailResource() {
        return thumbnailResource;
    }

    public Item getContentItem() {
        return contentItem;
    }

    public String getFolderId() {
        return folderId;
    }

    public boolean isWaiting() {
        return waiting;
    }

    /**
     * Folders carry no content item or resources, so getImage falls through to the folder tile.
     */
    public DlnaFolderContentItem(String folderId, String folderTitle) {
        super(ContentItemTypes.FOLDER, MediaItemType.FOLDER);
        this.waiting = false;
        this.folderId = folderId;
        this.contentTitle = folderTitle;
    }

    public DlnaFolderContentItem() {
        super(ContentItemTypes.ACTION, MediaItemType.ITEM);
        this.waiting = true;
        this.folderId = "";
        this.contentTitle = "Waiting";

    }

    @Override
    public String getTitle() {
        return contentTitle;
    }

    @Override
    public String getSubTitle() {
        switch (getMediaType()) {
            case VIDEO: {
                if (knownFormat) {
                    return "View Video";
                } else {
                    return "Unknown Video Format";
                }
            }
            case PHOTO: {
                return "View Photo";
            }
        }
        // Any other media type gets an empty subtitle.
        return "";
    }

    @Override
    public ContentItemImage getImage() {

        if (waiting) {
            return ContentItemImage.TILE_WAIT;
        }

        // A thumbnail takes precedence over the type-based tile, and the file tile's resource id
        // is passed as its fallback.
        if (thumbnailResource != null) {
            return new ContentItemImage(ContentItemImage.Type.EXTERNAL, this.thumbnailResource.getValue(), ContentItemImage.TILE_FILE.getResourceId());
        }

        // For example, a folder without a thumbnail gets TILE_FOLDER, while an ACTION or ITEM gets
        // TILE_FILE.
        switch (getItemType()) {
            case FOLDER: {
                return ContentItemImage.TILE_FOLDER;
            }
            default: {
                return ContentItemImage.TILE_FILE;
            }
        }
    }

    /**
     * Title and folder id are final and survive this; the resource and item getters return null
     * afterwards.
     */
    @Override
    public void shutdown() {
        super.shutdown();
        this.contentResource = null;
        this.thumbnailResource = null;
        this.contentItem = null;
    }
}
