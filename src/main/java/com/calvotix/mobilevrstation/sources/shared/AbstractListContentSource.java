/*
 * Keeps a source's items in a list that is rebuilt from build() each time the source is shown and
 * dropped when it is popped. Subclasses override build to supply the entries, and update swaps
 * them in under this object's lock.
 */
package com.calvotix.mobilevrstation.sources.shared;

import com.google.common.collect.Lists;

import java.util.List;

public abstract class AbstractListContentSource<T extends ContentItem> extends AbstractContentSource {

    /**
     * Package-private; null between afterPop and the next update.
     */
    List<T> items = Lists.newArrayList();

    public AbstractListContentSource() {
        super(false);
    }

    @Override
    public List<? extends ContentItem> getAllItems() {
        return items;
    }

    /**
     * Recreates the list if afterPop set it to null, otherwise clears it, then adds a fresh
     * build() result.
     */
    protected synchronized final void update() {
        if (items == null) {
            items = Lists.newArrayList();
        } else {
            items.clear();
        }
        items.addAll(build());
    }

    public int size() {
        return items.size();
    }

    public void beforeShow() {
        update();
    }

    /**
     * After this, size and getItemForIndex need beforeShow or update first, since they read the
     * list without a null check.
     */
    public void afterPop() {
        items.clear();
        items = null;
    }

    /**
     * Default yields no items.
     */
    protected List<T> build() {
        return Lists.newArrayList();
    }

    protected List<T> getItems() {
        return items;
    }

    @Override
    public T getItemForIndex(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }
}
