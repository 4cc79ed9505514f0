/*
 * Describes one entry of a local folder listing: its kind and media type, plus the file name and
 * the folder it lives in, created through factory methods for folders, videos, photos and audio.
 * getImage picks the tile picture from the two types, loading a local preview for videos and
 * photos and using fixed icons otherwise.
 */
package com.calvotix.mobilevrstation.sources.content.files;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.sources.shared.AbstractContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;

public class FileContentItem extends AbstractContentItem {

    private final String name;

    /**
     * Directory path joined directly with name to form the file path, so it is expected to end
     * with a slash.
     */
    private final String folder;

    public FileContentItem(final ContentItemTypes itemTypes, final MediaItemType mediaItemType, final String folder, final String name) {
        super(itemTypes, mediaItemType);
        this.name = name;
        this.folder = folder;
    }

    public static FileContentItem folder(final String name) {
        // Folders store their name in both fields.
        return new FileContentItem(ContentItemTypes.FOLDER, MediaItemType.FOLDER, name, name);
    }

    public static FileContentItem movie(final String folder, final String name) {
        return new FileContentItem(ContentItemTypes.ITEM, MediaItemType.VIDEO, folder, name);
    }

    public static FileContentItem image(final String folder, final String name) {
        return new FileContentItem(ContentItemTypes.ITEM, MediaItemType.PHOTO, folder, name);
    }

    public static FileContentItem audio(final String folder, final String name) {
        return new FileContentItem(ContentItemTypes.ITEM, MediaItemType.AUDIO, folder, name);
    }

    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public ContentItemImage getImage() {
        switch (getItemType()) {
            case ACTION: {
                return new ContentItemImage(R.mipmap.tile_icon_unknown);
            }
            case ITEM: {
                switch (getMediaType()) {
                    case VIDEO: {
                        // Preview taken from the local file at folder + name, with the file tile's
                        // resource id passed along.
                        return new ContentItemImage(ContentItemImage.Type.LOCAL, folder + name, ContentItemImage.TILE_FILE.getResourceId());
                    }
                    case PHOTO: {
                        return new ContentItemImage(ContentItemImage.Type.LOCAL, folder + name, ContentItemImage.TILE_FILE.getResourceId());
                    }
                    case AUDIO: {
                        return new ContentItemImage(R.mipmap.tile_icon_file);
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case FOLDER: {
                return new ContentItemImage(R.mipmap.tile_icon_folder);
            }
        }

        // Reached for items of another media type and for any item kind not handled above.
        return new ContentItemImage(R.mipmap.tile_icon_unknown);
    }
}
