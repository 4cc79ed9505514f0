/*
 * Lists every photo or every video in the device's external media store, with the kind chosen once
 * at construction, and turns a press on an entry into a playback request. beforeShow rebuilds the
 * item list by querying the shared content resolver, so the list stays empty until the source is
 * first shown and is reloaded each time it is shown. A press records its index as currentIndex and
 * takes the playback type from the file path via FileContentSource before building a file-based
 * MediaRequest. The source opens no child sources, and it keeps its items across hide, restore and
 * pop.
 */
package com.calvotix.mobilevrstation.sources.content.media;

import android.database.Cursor;
import android.provider.MediaStore;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.sources.content.files.FileContentSource;
import com.calvotix.mobilevrstation.sources.shared.AbstractContentSource;
import com.calvotix.mobilevrstation.sources.shared.ContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;
import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;

import java.util.List;

public class MediaContentSource extends AbstractContentSource {

    /**
     * Filled only by commonParser; getAllItems returns this same list object, so callers see it
     * change on the next reload.
     */
    private List<MediaContentItem> items = Lists.newArrayList();

    /**
     * Fixed at construction. commonParser queries images only for PHOTO and videos for every other
     * value, while getTitle labels only VIDEO as Videos.
     */
    private final MediaItemType mediaItemType;

    public MediaContentSource(MediaItemType videoOrPhoto) {
        super(false);
        this.mediaItemType = videoOrPhoto;
    }

    @Override
    public List<? extends ContentItem> getAllItems() {
        return items;
    }

    @Override
    public ContentItem getItemForIndex(int index) {
        // Only the upper bound is checked: an index equal to or above size returns null.
        if (items != null && index < items.size()) {
            return items.get(index);
        } else {
            return null;
        }
    }

    @Override
    public String getTitle() {
        switch (mediaItemType) {
            case VIDEO:
                return "Videos";
            default:
                return "Photos";
        }
    }


    @Override
    public int size() {
        return items.size();
    }


    @Override
    public void afterHide() {
    }

    @Override
    public void beforeShow() {
        // Re-queries the media store every time the source is shown.
        commonParser();
    }

    @Override
    public ContentItemResponse itemPressed(int index, boolean longPress) {

        // The index must lie within the current list; get throws otherwise.
        final MediaContentItem item = items.get(index);
        switch (item.getItemType()) {
            case ITEM:
                // currentIndex is set before the media type is checked, so it changes even when
                // the press falls through to the superclass.
                currentIndex = index;

                final PlaybackType playbackType = FileContentSource.determinePlaybackType(item.getFilePath());

                // The VIDEO and PHOTO branches differ only in the request type; both use the FILE
                // source and the path-derived playback type.
                switch (item.getMediaType()) {
                    case VIDEO:
                        return ContentItemResponse.play(new MediaRequest(item.getFilePath(), MediaRequest.Type.VIDEO, MediaRequest.Source.FILE, playbackType));
                    case PHOTO:
                        return ContentItemResponse.play(new MediaRequest(item.getFilePath(), MediaRequest.Type.PHOTO, MediaRequest.Source.FILE, playbackType));
                    default:
                        return super.itemPressed(index, longPress);
                }
            default:
                return super.itemPressed(index, longPress);
        }

    }

    @Override
    public void beforeRestore() {

    }

    @Override
    public void afterPop() {

    }

    @Override
    public ContentSource getSourceForIndex(int index) {
        // No entry opens a nested source.
        return null;
    }

    private void commonParser() {
        // Clearing first means a failed query leaves an empty or partial list rather than entries
        // from the previous load.
        items.clear();
        try {
            final String[] projection;
            final String mediaExt;
            final Cursor cursor;
            switch (mediaItemType) {
                case PHOTO:
                    projection = new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.SIZE
                    };
                    // mediaExt is a fixed label for each kind, not read from the file, so every
                    // item in the list gets the same value.
                    mediaExt = "png";
                    // No selection and no sort order are given, so all external images come back
                    // in the provider's default order.
                    cursor = CommonReferences.contentResolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            null,
                            null,
                            null);
                    break;
                default:
                    projection = new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.SIZE
                    };
                    mediaExt = "mp4";
                    cursor = CommonReferences.contentResolver.query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            null,
                            null,
                            null);
                    break;
            }


            // Rows are read by position, and the projection's order fixes which entry names the
            // id, display name, path and size columns.
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                int mediaId = cursor.getInt(cursor.getColumnIndexOrThrow(projection[0]));
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
                String fullPath = cursor.getString(cursor.getColumnIndexOrThrow(projection[2]));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(
                        projection[3]));

                items.add(new MediaContentItem(mediaItemType, mediaId, fileName, fullPath, mediaExt, size));
            }

            cursor.close();
        } catch (Exception ex) {
            // Any failure, including a null cursor or a missing column from getColumnIndexOrThrow,
            // is printed and swallowed; the source then shows whatever items were added before it.
            ex.printStackTrace();
        }
    }

}
