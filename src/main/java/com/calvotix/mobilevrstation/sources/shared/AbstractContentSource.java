/*
 * Gives content sources shared defaults: no press action, no config menu, no activity-result
 * handling, and a manager reference. moveItem steps from currentIndex with wrap-around, skips
 * entries that are not ITEM, and passes the found index to itemPressed, which subclasses override
 * to give the real response.
 */
package com.calvotix.mobilevrstation.sources.shared;

import android.content.Intent;

import java.util.Collection;

public abstract class AbstractContentSource implements ContentSource {

    /**
     * Null until setManager runs; GeneralContentSourceManager.push sets it before calling
     * beforeShow.
     */
    private GeneralContentSourceManager manager = null;

    /**
     * Start point for moveItem; this class only reads it, so subclasses must keep it at the
     * current position.
     */
    protected int currentIndex = 0;

    private final boolean dynamicSource;

    public AbstractContentSource(boolean dynamicSource) {
        this.dynamicSource = dynamicSource;
    }

    public boolean isDynamicSource() {
        return dynamicSource;
    }

    @Override
    public GeneralContentSourceManager getManager() {
        return manager;
    }

    @Override
    public void setManager(GeneralContentSourceManager manager) {
        this.manager = manager;
    }

    public ContentItemResponse itemPressed(int index, boolean longPress) {
        return ContentItemResponse.NOTHING;
    }

    /**
     * Wraps to 0 past the end and to the last index below 0, not by modulo. With size 4 and
     * currentIndex 0, offset -1 gives 3, while offset 5 gives 0 and so null. Returns null when the
     * search comes back to currentIndex, including for offset 0.
     */
    public ContentItemResponse moveItem(int offset) {
        int nextIndex = currentIndex;
        ContentItem nextItem = null;
        do {
            nextIndex += offset;
            if (nextIndex >= size()) {
                nextIndex = 0;
            } else if (nextIndex < 0) {
                nextIndex = size() - 1;
            }
            if (nextIndex == currentIndex) {
                return null;
            }
            // Only reached for an empty source, where size() - 1 is -1.
            if (nextIndex < 0) {
                return null;
            }
            nextItem = getItemForIndex(nextIndex);
        } while (nextItem.getItemType() != ContentItemTypes.ITEM);
        return itemPressed(nextIndex, false);
    }

    /**
     * Shuts down each item, then empties the collection, which must support clear.
     */
    public static void cleanCollection(Collection<? extends AbstractContentItem> collection) {
        for (AbstractContentItem item : collection) {
            item.shutdown();
        }
        collection.clear();
    }

    public ConfigResponse handleConfigPress(int itemIndex) {
        return ConfigResponse.NOTHING;
    }

    public boolean isSupportConfig() {
        return false;
    }

    public int getConfigMenuId() {
        return -1;
    }

    public ConfigResponse handleActivityResult(int requestCode, int resultCode, Intent data) {
        return ConfigResponse.NOTHING;
    }

    public void beforeRefresh() {

    }
}
