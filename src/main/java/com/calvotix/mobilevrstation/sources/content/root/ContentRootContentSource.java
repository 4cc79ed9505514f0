/*
 * Builds the top-level content menu as a list of tiles, each opening a storage folder or creating
 * a child content source. updateList rebuilds the list from scratch: storage folders and the
 * Videos and Photos tiles appear only when read-storage permission is granted, while the DLNA,
 * Google Drive and Recent tiles are always added. beforeShow always rebuilds, whereas
 * beforeRestore rebuilds only while refreshRequired is still true, that is until a build has run
 * with permission granted.
 */
package com.calvotix.mobilevrstation.sources.content.root;

import android.Manifest;
import android.os.Environment;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.activities.utils.PermissionCenter;
import com.calvotix.mobilevrstation.sources.content.dlna.DlnaChooserContentSource;
import com.calvotix.mobilevrstation.sources.content.gdrive.GoogleDriveContentSource;
import com.calvotix.mobilevrstation.sources.content.media.MediaContentSource;
import com.calvotix.mobilevrstation.sources.content.recent.RecentContentSource;
import com.calvotix.mobilevrstation.sources.shared.AbstractContentSource;
import com.calvotix.mobilevrstation.sources.shared.ContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;
import com.calvotix.mobilevrstation.sources.shared.GotoContentSourceItem;
import com.calvotix.mobilevrstation.sources.shared.GotoFolderContentSourceItem;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;

import java.io.File;
import java.util.List;

public class ContentRootContentSource extends AbstractContentSource {

    private List<ContentItem> items = Lists.newArrayList();

    /**
     * Stays true until updateList sees the read-storage permission granted, so a restore after a
     * denied permission checks again.
     */
    private boolean refreshRequired = true;

    public ContentRootContentSource() {
        super(false);
    }

    @Override
    public String getTitle() {
        return "Content";
    }

    @Override
    public List<? extends ContentItem> getAllItems() {
        return items;
    }

    /* Checks if external storage is available for read */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    private void updateList() {
        // Cleared first so repeated calls do not duplicate tiles.
        items.clear();

        if (PermissionCenter.checkStatusFor(Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionCenter.Status.GRANTED) {
            refreshRequired = false;

            // Local files
            if (isExternalStorageReadable()) {
                String primaryStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
                items.add(new GotoFolderContentSourceItem("Files", "Device Files", R.mipmap.tile_icon_folder, primaryStorage, "Root"));
                File[] files;

                // Numbers only the volumes other than primary storage, so the first secondary
                // volume becomes External 1.
                int externalIndex = 1;

                /* App-specific dirs on every storage volume, trimmed back to the volume root */
                files = CommonReferences.applicationContext.getExternalFilesDirs(null);
                // Null entries are skipped. Each path is cut at /Android/data/ to get the volume
                // root; for example, with primary storage /storage/emulated/0, the entries
                // /storage/emulated/0/Android/data/app/files and
                // /storage/SD1/Android/data/app/files give only one tile, External 1 at
                // /storage/SD1, because the first trims to the primary path.
                for (File f : files) {
                    if (f != null) {
                        String path = f.getAbsolutePath();
                        if (path.contains("/Android/data/")) {
                            path = path.substring(0, path.indexOf("/Android/data/"));
                        }
                        if (!path.equals(primaryStorage)) {
                            items.add(new GotoFolderContentSourceItem("External " + externalIndex, "Device Files", R.mipmap.tile_icon_folder, path, "External " + externalIndex));
                            externalIndex += 1;
                        }
                    }
                }
            }

            // getContentSource creates a new MediaContentSource on every call rather than reusing
            // one.
            items.add(new GotoContentSourceItem("Videos", "Device Videos", R.mipmap.tile_icon_media) {
                @Override
                public ContentSource getContentSource() {
                    return new MediaContentSource(MediaItemType.VIDEO);
                }
            });

            items.add(new GotoContentSourceItem("Photos", "Device Photos", R.mipmap.tile_icon_camera) {
                @Override
                public ContentSource getContentSource() {
                    return new MediaContentSource(MediaItemType.PHOTO);
                }
            });
        }

        // Network videos
        items.add(new GotoContentSourceItem("DLNA/UPNP", "Local Network Videos", R.mipmap.tile_icon_cloud) {
            @Override
            public ContentSource getContentSource() {
                return new DlnaChooserContentSource();
            }
        });

        // This tile, the DLNA tile above and the Recent tile below are added whatever the
        // permission state, so they are always the last three entries.
        items.add(new GotoContentSourceItem("Google Drive", "Access Your Cloud Files", R.mipmap.tile_icon_googledrive) {
            @Override
            public ContentSource getContentSource() {
                return new GoogleDriveContentSource();
            }
        });

        items.add(new GotoContentSourceItem("Recent", "Remote & Local History", R.mipmap.tile_icon_recent_folder) {
            @Override
            public ContentSource getContentSource() {
                return new RecentContentSource();
            }
        });


    }

    @Override
    public ContentItem getItemForIndex(int index) {
        // Out-of-range indexes, including negative ones, give null instead of throwing.
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public ContentSource getSourceForIndex(int index) {
        final ContentItem contentItem = this.getItemForIndex(index);
        if (contentItem != null) {
            // Only tiles that are GotoContentSourceItem supply a source; anything else, or a null
            // item from an invalid index, gives null.
            if (contentItem instanceof GotoContentSourceItem) {
                final GotoContentSourceItem gotoContentSourceItem = (GotoContentSourceItem)contentItem;
                return gotoContentSourceItem.getContentSource();
            }
        }

        return null;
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
        // Rebuilds on every show so permission or storage changes since the last show are picked
        // up.
        this.updateList();
    }

    @Override
    public void beforeRestore() {
        // Skips the rebuild once a permission-granted list exists, keeping the current tiles.
        if (refreshRequired) {
            updateList();
        }
    }

    @Override
    public void afterPop() {

    }

    @Override
    public void beforeRefresh() {

    }
}
