/*
 * Shows the recent-history list kept by RecentManager.SINGLETON and turns a press into a playback
 * request. Each beforeShow or beforeRestore copies the manager's current entries into new
 * RecentContentItem wrappers, and afterPop empties the list. The source also offers a config menu
 * whose reset entry clears the history through the manager, reloads the list, and tells the caller
 * to refresh.
 */
package com.calvotix.mobilevrstation.sources.content.recent;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentItem;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentManager;
import com.calvotix.mobilevrstation.sources.shared.AbstractContentSource;
import com.calvotix.mobilevrstation.sources.shared.ConfigResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;

import java.util.List;

public class RecentContentSource extends AbstractContentSource {

    /**
     * Shared empty tile returned for out-of-range indexes, so getItemForIndex never returns null.
     */
    private static final RecentContentItem NON_ITEM = new RecentContentItem();

    private List<RecentContentItem> items = Lists.newArrayList();

    public RecentContentSource() {
        super(false);
    }

    @Override
    public List<? extends ContentItem> getAllItems() {
        return items;
    }

    @Override
    public RecentContentItem getItemForIndex(int index) {
        // Both bounds are checked: an index of -1 or of size returns NON_ITEM.
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return NON_ITEM;
    }

    @Override
    public ContentItemResponse itemPressed(int index, boolean longPress) {
        RecentContentItem recentContentItem = getItemForIndex(index);
        // NON_ITEM carries no RecentItem, so a press at an out-of-range index goes to the
        // superclass default.
        if (recentContentItem.getRecentItem() == null) {
            return super.itemPressed(index, longPress);
        }
        // Each known type sets currentIndex and plays the entry's URL, with LOCAL types as FILE
        // and REMOTE types as NETWORK; unlike media items, no playback type is passed.
        switch (recentContentItem.getRecentItem().getType()){
            case LOCAL_PHOTO:
                currentIndex = index;
                return ContentItemResponse.play(new MediaRequest(recentContentItem.getRecentItem().getUrl(), MediaRequest.Type.PHOTO, MediaRequest.Source.FILE));
            case LOCAL_VIDEO:
                currentIndex = index;
                return ContentItemResponse.play(new MediaRequest(recentContentItem.getRecentItem().getUrl(), MediaRequest.Type.VIDEO, MediaRequest.Source.FILE));
            case REMOTE_PHOTO:
                currentIndex = index;
                return ContentItemResponse.play(new MediaRequest(recentContentItem.getRecentItem().getUrl(), MediaRequest.Type.PHOTO, MediaRequest.Source.NETWORK));
            case REMOTE_VIDEO:
                currentIndex = index;
                return ContentItemResponse.play(new MediaRequest(recentContentItem.getRecentItem().getUrl(), MediaRequest.Type.VIDEO, MediaRequest.Source.NETWORK));
            default:
                return super.itemPressed(index, longPress);
        }
    }

    @Override
    public String getTitle() {
        return "Recent";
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
        refresh();
    }

    private void refresh() {
        items.clear();
        // Rebuilds from the manager's list on each call, keeping the order the manager returns.
        List<RecentItem> recentItems = RecentManager.SINGLETON.getItems();
        for (RecentItem recentItem : recentItems) {
            items.add(new RecentContentItem(recentItem));
        }
    }

    @Override
    public void beforeRestore() {
        // Restoring reloads the history the same way showing does, so entries added while the
        // source was hidden appear.
        beforeShow();
    }

    @Override
    public void afterPop() {
        // After a pop the list stays empty until the next beforeShow.
        items.clear();
    }

    @Override
    public boolean isSupportConfig() {
        return true;
    }

    @Override
    public int getConfigMenuId() {
        return R.menu.source_recent;
    }

    @Override
    public ContentSource getSourceForIndex(int index) {
        return null;
    }

    @Override
    public ConfigResponse handleConfigPress(int id) {
        switch (id) {
            case R.id.resetHistory:
                // Order matters: the manager is cleared first so that refresh reads the now-empty
                // history before REFRESH tells the caller to redraw.
                RecentManager.SINGLETON.clear();
                refresh();
                return ConfigResponse.REFRESH;
            default:
                return super.handleConfigPress(id);
        }
    }
}
