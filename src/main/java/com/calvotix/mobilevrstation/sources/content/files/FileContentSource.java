/*
 * Lists one local directory as content. gatherItems reads the directory, keeps subfolders plus
 * files with known video, image and audio extensions, and stores them sorted by name. Pressing a
 * video or photo records it as recent and returns a file play request whose playback type is
 * inferred from underscore-separated tokens in the file name; other presses go to the base class.
 * getSourceForIndex opens a folder entry as a nested source one level down.
 */
package com.calvotix.mobilevrstation.sources.content.files;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentManager;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentType;
import com.calvotix.mobilevrstation.sources.shared.AbstractContentSource;
import com.calvotix.mobilevrstation.sources.shared.ContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;
import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionMode;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionProjection;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class FileContentSource extends AbstractContentSource {

    /**
     * Orders by exact file name with String.compareTo, so upper-case letters sort before
     * lower-case; in the TreeSet that gatherItems uses, entries with equal names count as one.
     */
    private static final Comparator<FileContentItem> sortByName = new Comparator<FileContentItem>() {
        @Override
        public int compare(FileContentItem lhs, FileContentItem rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    };

    private final List<FileContentItem> items = Lists.newArrayList();

    private final String path;
    private final String name;

    /**
     * Returned for out-of-range indices so callers always get an item; it shows the unknown tile.
     */
    public final static FileContentItem NON_EXIST = new FileContentItem(ContentItemTypes.ACTION, MediaItemType.UNKNOWN, "", "???");

    public FileContentSource(final String path, final String name) {
        super(false);
        // Ensures a trailing slash so that path + name is a full path, e.g. /sdcard/Movies becomes
        // /sdcard/Movies/.
        this.path = path.endsWith("/") ? path : path + "/";
        this.name = name;
    }


    @Override
    public List<? extends ContentItem> getAllItems() {
        return items;
    }

    @Override
    public ContentItem getItemForIndex(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        } else {
            return NON_EXIST;
        }
    }

    @Override
    public ContentSource getSourceForIndex(int index) {
        // Reads the list directly, so the index must be in range.
        final FileContentItem item = items.get(index);
        if (item.getItemType() == ContentItemTypes.FOLDER) {
            // The child path is this path plus the folder name and a closing slash, and the folder
            // name becomes its title.
            return new FileContentSource(this.path + "/" + item.getName() + "/", item.getName());
        } else {
            return null;
        }
    }

    /**
     * Splits the lower-cased name on underscores and checks how each token starts: fulldome, dome
     * or 180, sphere or 360, and eac set the projection, while lr sets side-by-side and tb
     * over-under. A later matching token overrides an earlier one, and the extension stays on the
     * last token, which still matches. Example: Trip_360_LR.mp4 gives the tokens trip, 360 and
     * lr.mp4, so SPHERE with SBS yields SPHERE_LR.
     */
    public static PlaybackType determinePlaybackType(final String fileName) {
        String[] parts = fileName.toLowerCase().split("_");

        PresetDefinitionMode mode = PresetDefinitionMode.FLAT;
        PresetDefinitionProjection projection = PresetDefinitionProjection.PLANE;

        for (String part : parts) {
            if (part.startsWith("fulldome")) {
                projection = PresetDefinitionProjection.FULLDOME;
            } else if (part.startsWith("dome") || part.startsWith("180")) {
                projection = PresetDefinitionProjection.DOME;
            } else if (part.startsWith("sphere") || part.startsWith("360")) {
                projection = PresetDefinitionProjection.SPHERE;
            } else if (part.startsWith("eac")) {
                projection = PresetDefinitionProjection.EAC;
            } else if (part.startsWith("lr")) {
                mode = PresetDefinitionMode.SBS;
            } else if (part.startsWith("tb")) {
                mode = PresetDefinitionMode.OVR;
            }
        }

        // Kept when nothing matched, and for the flat mode on a plane, the only flat combination
        // not listed below.
        PlaybackType playbackType = PlaybackType.FLAT_2D;

        switch (mode) {
            case FLAT: {
                switch (projection) {
                    case DOME: {
                        playbackType = PlaybackType.DOME_2D;
                        break;
                    }
                    case FULLDOME: {
                        playbackType = PlaybackType.FFD_2D;
                        break;
                    }
                    case SPHERE: {
                        playbackType = PlaybackType.SPHERE_2D;
                        break;
                    }
                    case EAC: {
                        playbackType = PlaybackType.EAC_2D;
                        break;
                    }
                }
                break;
            }
            case SBS: {
                switch (projection) {
                    case PLANE: {
                        playbackType = PlaybackType.FLAT_LR;
                        break;
                    }
                    case DOME: {
                        playbackType = PlaybackType.DOME_LR;
                        break;
                    }
                    case FULLDOME: {
                        playbackType = PlaybackType.FFD_LR;
                        break;
                    }
                    case SPHERE: {
                        playbackType = PlaybackType.SPHERE_LR;
                        break;
                    }
                    case EAC: {
                        playbackType = PlaybackType.EAC_LR;
                        break;
                    }
                }
                break;
            }
            case OVR: {
                switch (projection) {
                    case PLANE: {
                        playbackType = PlaybackType.FLAT_TB;
                        break;
                    }
                    case DOME: {
                        playbackType = PlaybackType.DOME_TB;
                        break;
                    }
                    case FULLDOME: {
                        playbackType = PlaybackType.FFD_TB;
                        break;
                    }
                    case SPHERE: {
                        playbackType = PlaybackType.SPHERE_TB;
                        break;
                    }
                    case EAC: {
                        playbackType = PlaybackType.FLAT_TB;
                        break;
                    }
                }
                break;
            }
        }

        return playbackType;
    }

    @Override
    public ContentItemResponse itemPressed(int currentIndex, boolean longPress) {

        if (items != null && currentIndex <= items.size()) {
            try {
                final FileContentItem item = items.get(currentIndex);
                switch (item.getItemType()) {
                    case ITEM: {
                        this.currentIndex = currentIndex;

                        // Computed for every item press; audio items reach the base class without
                        // using it.
                        PlaybackType playbackType = determinePlaybackType(item.getName());

                        switch (item.getMediaType()) {
                            case VIDEO: {
                                // The recent entry and the play request both use path + name, e.g.
                                // /sdcard/Movies/ + clip.mp4.
                                RecentManager.SINGLETON.addItem(item.getName(), path + item.getName(), RecentType.LOCAL_VIDEO);
                                return ContentItemResponse.play(new MediaRequest(path + item.getName(), MediaRequest.Type.VIDEO, MediaRequest.Source.FILE, playbackType));
                            }
                            case PHOTO: {
                                RecentManager.SINGLETON.addItem(item.getName(), path + item.getName(), RecentType.LOCAL_PHOTO);
                                return ContentItemResponse.play(new MediaRequest(path + item.getName(), MediaRequest.Type.PHOTO, MediaRequest.Source.FILE, playbackType));
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // Eat any error, we don't care
            }
            // Folders, audio and presses that threw all end up in the base class handler.
            return super.itemPressed(currentIndex, longPress);
        }

        // Reached only when the index is greater than the list size.
        return ContentItemResponse.NOTHING;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void beforeShow() {
        // Rescans the directory each time the source is shown, so files added since the last visit
        // appear.
        gatherItems();
    }

    public void gatherItems() {
        final File folder = new File(path);

        // A sorted set makes entries come out in name order without a separate sort.
        Set<FileContentItem> tempItems = Sets.newTreeSet(sortByName);

        // A missing directory leaves the previous list untouched.
        if (folder.exists()) {
            // listFiles returns null when the path is not a directory or cannot be read, and the
            // list then ends up empty.
            if (folder.listFiles() != null) {
                for (final File file : folder.listFiles()) {
                    if (file.isDirectory()) {
                        tempItems.add(FileContentItem.folder(file.getName()));
                    } else {
                        String lowerName = file.getName().toLowerCase();
                        // Extension checks use the lower-cased name, so CLIP.MP4 counts as a
                        // video; files with other extensions are left out.
                        if (lowerName.endsWith(".mp4") ||
                                lowerName.endsWith(".m4v") ||
                                lowerName.endsWith(".mkv") ||
                                lowerName.endsWith(".flv") ||
                                lowerName.endsWith(".webm")
                        ) {
                            tempItems.add(FileContentItem.movie(path, file.getName()));
                        } else if (lowerName.endsWith(".jpg") ||
                                lowerName.endsWith(".png") ||
                                lowerName.endsWith(".gif")) {
                            tempItems.add(FileContentItem.image(path, file.getName()));
                        } else if (lowerName.endsWith(".mp3") ||
                                lowerName.endsWith(".wav")) {
                            tempItems.add(FileContentItem.audio(path, file.getName()));
                        }
                    }
                }
            }
            // The list is replaced only after the scan finishes, so it never holds a partial set.
            items.clear();
            items.addAll(tempItems);
        }
    }

    @Override
    public void afterHide() {

    }

    @Override
    public void afterPop() {

    }

    @Override
    public void beforeRestore() {

    }


}
