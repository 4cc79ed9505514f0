/*
 * Shows one folder of a DLNA media server as a browsable list by running a ContentDirectory Browse
 * of the folder's direct children through a jUPnP control point. beforeShow puts a placeholder
 * item in the list and starts the browse. The nested FolderBrowser's callbacks store the result
 * and its count, then ask the manager to refresh, and beforeRefresh rebuilds the list from the
 * containers, videos and images. Choosing a container yields a nested source for that folder on
 * the same device, while choosing a video or photo records it as recent and returns a network play
 * request. afterPop cancels the pending call, mutes the browser and drops references.
 */
package com.calvotix.mobilevrstation.sources.content.dlna;

import android.util.Log;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentManager;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentType;
import com.calvotix.mobilevrstation.sources.shared.AbstractContentSource;
import com.calvotix.mobilevrstation.sources.shared.ContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;
import com.calvotix.mobilevrstation.sources.shared.ContentSourceManager;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;

import java.util.List;
import java.util.concurrent.Future;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.support.contentdirectory.callback.Browse;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.Protocol;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.ImageItem;
import org.jupnp.support.model.item.Item;
import org.jupnp.support.model.item.VideoItem;

public class DlnaFolderContentSource extends AbstractContentSource {

    /**
     * UPnP service type looked up on the device to get the service that the browse action is sent
     * to.
     */
    private static UDAServiceType CONTENTDIRECTORY = new UDAServiceType("ContentDirectory");

    /**
     * Entries shown for this folder: a single placeholder while loading, then containers first,
     * followed by videos and photos; afterPop sets it to null.
     */
    private List<DlnaFolderContentItem> items;


    private FolderBrowser browser;
    /**
     * Handle for the running browse, kept so afterPop can cancel it.
     */
    private Future futureCall;
    /**
     * Set once any results have been applied, so that a later zero count, meaning the results were
     * already taken, keeps the list rather than clearing it.
     */
    private boolean dataWasLoaded;
    private DeviceDisplay deviceDisplay;

    @Override
    public ContentItem getItemForIndex(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        } else {
            // Out-of-range indices get a new empty item rather than null, so callers can always
            // read from the result.
            return new DlnaFolderContentItem();
        }
    }

    @Override
    public ContentSource getSourceForIndex(int index) {
        DlnaFolderContentItem item = (DlnaFolderContentItem) getItemForIndex(index);

        // Only entries built from containers are folders; the nested source browses that
        // container's id with the same device and control point, and every other entry gives null.
        if (item != null && item.getItemType() == ContentItemTypes.FOLDER && item.getMediaType() == MediaItemType.FOLDER) {
            return new DlnaFolderContentSource(deviceDisplay, controlPoint, item.getTitle(), item.getFolderId());
        } else {
            return null;
        }
    }

    @Override
    public ContentItemResponse itemPressed(final int currentIndex, boolean longPress) {

        if (items != null && currentIndex <= items.size()) {
            try {
                final DlnaFolderContentItem item = items.get(currentIndex);
                switch (item.getItemType()) {
                    case ITEM: {
                        // Only presses on items update the stored index; folders and actions leave
                        // it as it was.
                        this.currentIndex = currentIndex;

                        switch (item.getMediaType()) {
                            case VIDEO: {
                                // The URL of the item's content resource serves both as the recent
                                // entry and as the stream address; media types other than video
                                // and photo fall through to NOTHING.
                                RecentManager.SINGLETON.addItem(item.getTitle(), item.getContentResource().getValue(), RecentType.REMOTE_VIDEO);
                                return ContentItemResponse.play(new MediaRequest(item.getContentResource().getValue(), MediaRequest.Type.VIDEO, MediaRequest.Source.NETWORK));
                            }
                            case PHOTO: {
                                RecentManager.SINGLETON.addItem(item.getTitle(), item.getContentResource().getValue(), RecentType.REMOTE_PHOTO);
                                return ContentItemResponse.play(new MediaRequest(item.getContentResource().getValue(), MediaRequest.Type.PHOTO, MediaRequest.Source.NETWORK));
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // An entry that cannot be played, such as one without a content resource, is
                // logged and the press does nothing.
                Log.e("DLNA", "Could not play the entry", e);
            }
            return ContentItemResponse.NOTHING;
        } else {
            return ContentItemResponse.NOTHING;
        }
    }

    private ControlPoint controlPoint;
    private String folderTitle;

    /**
     * The browse is only prepared here and started later by beforeShow; folder is the server-side
     * object id whose children are listed.
     */
    public DlnaFolderContentSource(final DeviceDisplay deviceDisplay, final ControlPoint controlPoint, final String folderTitle, final String folder) {
        super(true);
        this.deviceDisplay = deviceDisplay;
        this.controlPoint = controlPoint;
        this.folderTitle = folderTitle;

        items = Lists.newArrayList();

        dataWasLoaded = false;

        this.browser = new FolderBrowser(
                deviceDisplay.getDevice().findService(CONTENTDIRECTORY),
                folder, BrowseFlag.DIRECT_CHILDREN
        );
    }


    @Override
    public String getTitle() {
        return folderTitle;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public List<? extends ContentItem> getAllItems() {
        return items;
    }

    @Override
    public void beforeShow() {
        // Placeholder shown until the browse answers; beforeRefresh removes it when it clears the
        // list.
        items.add(new DlnaFolderContentItem());
        // The manager must be set before execution because the browser's callbacks call
        // refreshRequested on it.
        browser.setManager(getManager());
        futureCall = controlPoint.execute(browser);
    }

    @Override
    public void beforeRestore() {

    }

    @Override
    public void beforeRefresh() {
        // Locks this source while reading the browser state and rebuilding the list.
        synchronized (this) {
            if (browser.getCount() == 0) {
                // Nothing new to show
                if (!dataWasLoaded) {
                    // An empty folder drops the placeholder before the first load, but after a
                    // load a zero count means the results were already taken, so the list is kept.
                    cleanCollection(items);
                }
            } else if (browser.getCount() > 0) {
                // Results are waiting
                dataWasLoaded = true;
                cleanCollection(items);
                // Taking the content also resets the browser's count to 0, so the same results are
                // applied only once.
                DIDLContent didl = browser.getDidl();
                for (Container container : didl.getContainers()) {
                    // Add an item for the container
                    items.add(new DlnaFolderContentItem(container.getId(), container.getTitle()));
                }
                // Items that are neither video nor image, such as audio, are skipped.
                for (Item item : didl.getItems()) {

                    if (item instanceof VideoItem) {
                        // Add an item for video stuff
                        VideoResourceHolder videoResource = getVideoResource(item);
                        Res thumbnail = getThumbnailResource(item);
                        // The resource is null when no resource uses HTTP GET or RTSP; the flag
                        // tells the item whether the format was one of the recognised ones.
                        items.add(new DlnaFolderContentItem(MediaItemType.VIDEO, item, videoResource.getResult(), thumbnail, videoResource.isKnownFormat()));
                    } else if (item instanceof ImageItem) {
                        Res imageResource = getImageResource(item);
                        Res thumbnail = getThumbnailResource(item);
                        items.add(new DlnaFolderContentItem(MediaItemType.PHOTO, item, imageResource, thumbnail));
                    }
                }
            } else {
                // Still loading or failed
                cleanCollection(items);
            }

            // Dropped on every refresh, so afterPop only cancels a call that no refresh has
            // followed.
            futureCall = null;
        }
    }


    /**
     * Walks the resources in order and returns the first HTTP GET or RTSP resource whose format
     * contains video/mp4 or an HLS playlist type, marked known; failing that, the first resource
     * on those protocols, marked unknown; failing that, null marked unknown. Example: [rtsp
     * video/x-matroska, http video/mp4] gives the mp4 one, known.
     */
    private VideoResourceHolder getVideoResource(Item item) {
        Res bestResult = null;
        for (Res resource : item.getResources()) {
            if (resource.getProtocolInfo().getProtocol() == Protocol.HTTP_GET || resource.getProtocolInfo().getProtocol() == Protocol.RTSP_RTP_UDP) {
                if (resource.getProtocolInfo().getContentFormat().contains("video/mp4") ||
                        resource.getProtocolInfo().getContentFormat().contains("x-mpegURL") ||
                        resource.getProtocolInfo().getContentFormat().contains("application/x-mpegurl")) {
                    // Can handle, exit now
                    return new VideoResourceHolder(resource, true);
                } else {
                    // Save this if there isn't a good option
                    if (bestResult == null) {
                        bestResult = resource;
                    }
                }
            }
        }

        // Return Any Option
        return new VideoResourceHolder(bestResult, false);
    }

    /**
     * Pairs the chosen video resource with whether its format was one of the recognised ones.
     */
    private class VideoResourceHolder {
        private final Res result;
        private final boolean knownFormat;

        public VideoResourceHolder(Res result, boolean knownFormat) {
            this.result = result;
            this.knownFormat = knownFormat;
        }

        public Res getResult() {
            return result;
        }

        public boolean isKnownFormat() {
            return knownFormat;
        }
    }

    /**
     * Picks the largest image, ranking DLNA profile names in the additional info as tn 0, sm 1,
     * med 2, and lrg or unlabeled 5. A resource replaces the best only with a strictly higher
     * rank, and the best starts at 0, so an item with only tn images returns null and among rank-5
     * ties the first wins. Example: [sm, med, lrg] moves from sm to med to lrg, since 5 > 2.
     */
    private Res getImageResource(Item item) {
        Res bestResult = null;
        int currentBestRank = 0;
        for (Res resource : item.getResources()) {
            if (isResourceImage(resource)) {
                String info = resource.getProtocolInfo().getAdditionalInfo().toLowerCase();
                int rank = 5;
                if (info.contains("jpeg_tn")) {
                    rank = 0;
                } else if (info.contains("jpeg_sm")) {
                    rank = 1;
                } else if (info.contains("jpeg_med")) {
                    rank = 2;
                } else if (info.contains("jpeg_lrg")) {
                    rank = 5;
                }
                if (rank > currentBestRank) {
                    bestResult = resource;
                    currentBestRank = rank;
                }
            }
        }

        return bestResult;
    }

    /**
     * Picks the smallest labeled image, ranking tn 0, sm 1 and med 2. Unlabeled (5) and lrg (6)
     * never beat the starting value of 5. Example: [lrg, med, tn] skips lrg, takes med, then tn.
     * If nothing qualifies, the first icon property with a value is wrapped in a new resource
     * holding only its URL.
     */
    private Res getThumbnailResource(Item item) {
        Res bestResult = null;
        int currentBestRank = 5;
        for (Res resource : item.getResources()) {
            if (isResourceImage(resource)) {
                String info = resource.getProtocolInfo().getAdditionalInfo().toLowerCase();
                // Logs each candidate's additional info at debug level.
                Log.d("DLNA", info);
                int rank = 5;

                if (info.contains("jpeg_tn")) {
                    rank = 0;
                } else if (info.contains("jpeg_sm")) {
                    rank = 1;
                } else if (info.contains("jpeg_med")) {
                    rank = 2;
                } else if (info.contains("jpeg_lrg")) {
                    rank = 6;
                }
                if (rank < currentBestRank) {
                    bestResult = resource;
                    currentBestRank = rank;
                }
            }
        }

        // No usable image resource, look for the icon, and use that
        if (bestResult == null && item.getProperties() != null && item.getProperties().size() > 0) {
            for (DIDLObject.Property property : item.getProperties()) {
                if ("icon".equalsIgnoreCase(property.getDescriptorName()) && property.getValue() != null) {
                    Res r = new Res();
                    r.setValue(property.getValue().toString());
                    return r;
                }
            }
        }

        return bestResult;
    }

    private boolean isResourceImage(Res resource) {
        String contentFormat = "";

        if (resource.getProtocolInfo() != null) {
            contentFormat = resource.getProtocolInfo().getContentFormat().toLowerCase();
        }

        // With no protocol info the format stays empty, so the contains checks fail and the
        // protocol is never read; a match needs a JPEG or PNG format sent over HTTP GET.
        return (contentFormat.contains("image/jpg") || contentFormat.contains("image/jpeg") || contentFormat.contains("image/png")) && resource.getProtocolInfo().getProtocol() == Protocol.HTTP_GET;
    }

    @Override
    public void afterPop() {
        // Stops a browse that is still in flight.
        if (futureCall != null) {
            futureCall.cancel(true);
            futureCall = null;
        }
        // Marks the browser closed, so callbacks arriving late leave the count, content and
        // manager alone.
        browser.setClosed(true);
        deviceDisplay = null;
        this.controlPoint = null;
        this.folderTitle = null;
        cleanCollection(items);
        items = null;
    }

    @Override
    public void afterHide() {

    }

    /**
     * Browse callback that holds the latest result for the source to pull. received stores the
     * content and its count, updateStatus and failure ask the manager for a refresh, and getDidl
     * hands the content over once. Once closed, it ignores every callback.
     */
    public static class FolderBrowser extends Browse {

        public ContentSourceManager getManager() {
            return manager;
        }

        public void setManager(ContentSourceManager manager) {
            this.manager = manager;
        }

        private ContentSourceManager manager;

        public FolderBrowser(Service service, String id, BrowseFlag flag) {
            super(service, id, flag);
        }

        public boolean isClosed() {
            return closed;
        }

        public void setClosed(boolean closed) {
            this.closed = closed;
        }

        private boolean closed;


        private DIDLContent didl = null;

        /**
         * Hands over the stored content and resets it to null and the count to 0, so a second call
         * before new results returns null.
         */
        public DIDLContent getDidl() {
            DIDLContent output = didl;
            didl = null;
            count = 0;
            return output;
        }

        public int getCount() {
            return count;
        }

        // -2 = loading
        // -1 = error
        // 0 = no content or already taken
        // > 0 == loaded
        int count = -2;

        @Override
        public void received(ActionInvocation actionInvocation, DIDLContent didl) {
            if (!closed) {
                this.didl = didl;
                // The count reported by the content, which beforeRefresh uses to tell results
                // apart from the empty and pending states.
                count = (int) didl.getCount();
            }
        }

        @Override
        public void updateStatus(Status status) {
            if (!closed) {
                // Statuses other than OK and NO_CONTENT change nothing.
                switch (status) {
                    case OK: {
                        // The content stored by received is now ready for beforeRefresh to apply.
                        manager.refreshRequested();
                        break;
                    }
                    case NO_CONTENT: {
                        // Empty folder: a zero count lets beforeRefresh drop the placeholder.
                        count = 0;
                        manager.refreshRequested();
                        break;
                    }
                }
            }
        }

        @Override
        public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            if (!closed) {
                // beforeRefresh treats any negative count, loading or error, by clearing the list.
                count = -1;
                manager.refreshRequested();
            }
        }
    }

}
