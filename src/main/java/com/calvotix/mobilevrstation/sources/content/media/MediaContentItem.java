/*
 * Represents one photo or video row from the device media store as a list tile: the title is the
 * display name, the subtitle is a truncated size, and the image is a thumbnail looked up by media
 * id. The first call to getImage resolves the thumbnail path through one of the two static lookup
 * helpers and caches it in thumbnailPath, so later calls reuse it. An empty path falls back to the
 * generic file icon. The helpers query through the shared content resolver in CommonReferences,
 * which must be set before getImage runs.
 */
package com.calvotix.mobilevrstation.sources.content.media;

import android.database.Cursor;
import android.provider.MediaStore;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.sources.shared.AbstractContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;

public class MediaContentItem extends AbstractContentItem {

    /**
     * Projection shared by both thumbnail queries; each lookup reads only this single path column
     * from the result.
     */
    public static String[] thumbColumns = { MediaStore.Images.Thumbnails.DATA };

    private String fileName, filePath, fileType;
    private long size;
    private int mediaId;
    /**
     * Null until getImage first resolves it; an empty string means no thumbnail was found and
     * selects the fallback icon.
     */
    private String thumbnailPath;

    /**
     * mediaId is the media store row id later used to find the thumbnail; every instance is
     * created as an ITEM tile.
     */
    public MediaContentItem(MediaItemType mediaItemType, int mediaId, String fileName, String filePath, String fileType, long size) {
        super(ContentItemTypes.ITEM, mediaItemType);

        this.fileName = fileName;
        this.filePath = filePath;
        this.fileType = fileType;
        this.size = size;
        this.mediaId = mediaId;
        this.thumbnailPath = null;
    }

    @Override
    public String getTitle() {
        return fileName;
    }

    @Override
    public String getSubTitle() {
        // Zero or negative sizes show no subtitle. Sizes are truncated, not rounded: 1500 bytes
        // gives 1500/1024 = 1 KB, and 5,000,000 bytes gives 4882 KB, which is over 1024, so it
        // shows 4882/1024 = 4 MB. Exactly 1024 KB still shows as KB because the test is strictly
        // greater.
        if (size <= 0) {
            return "";
        } else {
            if (size < 1024) {
                return size + " B";
            }
            long sizeKB = size / 1024;
            if (sizeKB > 1024) {
                return (sizeKB / 1024) + " MB";
            } else {
                return sizeKB + " KB";
            }

        }
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public ContentItemImage getImage() {
        // Only the first call queries the media store; the result, including an empty string, is
        // kept for later calls.
        if (this.thumbnailPath == null) {
            switch (getMediaType()) {
                case PHOTO:
                    thumbnailPath = getPhotoThumbnailPathForLocalFile(mediaId);
                    break;
                case VIDEO:
                    thumbnailPath = getVideoThumbnailPathForLocalFile(mediaId);
                    break;
                default:
                    thumbnailPath = "";
                    break;
            }
        }
        // An empty path, which comes from a type other than photo or video or from a missing
        // thumbnail row, uses the built-in file icon. Otherwise the result is a LOCAL image with
        // the file tile as its fallback resource.
        if (thumbnailPath.length() == 0) {
            return new ContentItemImage(R.mipmap.tile_icon_file);
        } else {
            return new ContentItemImage(ContentItemImage.Type.LOCAL, thumbnailPath, ContentItemImage.TILE_FILE.getResourceId());
        }
    }

    public static String getVideoThumbnailPathForLocalFile(int id)
    {
        // Requesting the micro thumbnail first makes the media store generate it if it is absent,
        // so the query below can find its row; the returned bitmap itself is discarded.
        MediaStore.Video.Thumbnails.getThumbnail(CommonReferences.contentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        // Finds the thumbnail row whose VIDEO_ID equals the given id, with the int concatenated
        // directly into the selection.
        Cursor cursor = CommonReferences.contentResolver
                .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                        MediaStore.Video.Thumbnails.VIDEO_ID + " = " + id, null, null);

        String path = "";
        // With no matching row the path stays empty, which getImage treats as no thumbnail.
        if (cursor.moveToFirst())
        {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            path = cursor.getString(columnIndex);
        }
        cursor.close();

        return path;
    }

    public static String getPhotoThumbnailPathForLocalFile(int id)
    {
        // Same two-step approach as the video lookup: generate the micro thumbnail, then query its
        // row by IMAGE_ID.
        MediaStore.Images.Thumbnails.getThumbnail(CommonReferences.contentResolver, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        Cursor cursor = CommonReferences.contentResolver
                .query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                        MediaStore.Images.Thumbnails.IMAGE_ID + " = " + id, null, null);

        String path = "";
        if (cursor.moveToFirst())
        {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            path = cursor.getString(columnIndex);
        }
        cursor.close();

        return path;
    }

}
