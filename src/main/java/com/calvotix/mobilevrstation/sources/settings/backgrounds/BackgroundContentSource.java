/*
 * Lists the backgrounds held by the BackgroundManager singleton as tiles and applies a choice: a
 * press selects that index in the manager and answers with the BACKGROUND config request. The tile
 * list is copied once in the constructor in the manager's order, so tile i stands for manager item
 * i, which itemPressed relies on. afterPop empties the list and nothing here refills it.
 */
package com.calvotix.mobilevrstation.sources.settings.backgrounds;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.sources.shared.AbstractContentSource;
import com.calvotix.mobilevrstation.sources.shared.ConfigRequest;
import com.calvotix.mobilevrstation.sources.shared.ContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;
import com.calvotix.mobilevrstation.vr.shared.BackgroundManager;

import java.util.List;

public class BackgroundContentSource extends AbstractContentSource {

    private BackgroundManager backgroundManager;
    private List<BackgroundContentItem> items;

    public BackgroundContentSource() {
        super(false);
        backgroundManager = BackgroundManager.SINGLETON;
        items = Lists.newArrayList();

        // One tile per manager item in the same order, so indices line up with select(index);
        // items added to the manager later are not seen by this instance.
        for (BackgroundManager.Item item : backgroundManager.getItems()) {
            items.add(new BackgroundContentItem(
                    item.getIconResource(),
                    item.getName(),
                    item.getAuthor(),
                    item.getIdentity()));
        }
    }

    @Override
    public void beforeShow() {

    }

    @Override
    public void afterHide() {

    }

    @Override
    public void beforeRestore() {

    }

    @Override
    public void afterPop() {
        // Only the constructor fills the list, so after this call size is 0 and getItemForIndex
        // fails for every index.
        items.clear();
    }

    @Override
    public List<? extends ContentItem> getAllItems() {
        return items;
    }

    @Override
    public ContentItem getItemForIndex(int index) {
        // List.get throws IndexOutOfBoundsException for any index outside 0 to size()-1.
        return items.get(index);
    }

    @Override
    public ContentSource getSourceForIndex(int index) {
        // Background tiles are leaves; no index opens a nested source.
        return null;
    }

    @Override
    public ContentItemResponse itemPressed(int index, boolean longPress) {
        // The manager is updated before the response is returned, so any subtitle computed
        // afterwards marks the new choice; longPress is not read.
        backgroundManager.select(index);
        return new ContentItemResponse(ConfigRequest.BACKGROUND);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public String getTitle() {
        return "Backgrounds";
    }
}
