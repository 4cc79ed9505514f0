/*
 * Contract for one screen of entries held on a content source manager's stack.
 * GeneralContentSourceManager drives the lifecycle: push calls afterHide on the old top, then
 * setManager and beforeShow on the new one. pop calls afterPop on the removed source and
 * beforeRestore on the one below, and refresh calls beforeRestore again.
 */
package com.calvotix.mobilevrstation.sources.shared;

import android.content.Intent;

import java.util.List;

public interface ContentSource {
    boolean isDynamicSource();
    String getTitle();
    void beforeShow();
    void afterHide();
    void afterPop();
    void beforeRestore();
    GeneralContentSourceManager getManager();
    void setManager(GeneralContentSourceManager generalContentSourceManager);
    ContentItemResponse itemPressed(int index, boolean longPress);
    ContentItemResponse moveItem(int offset);
    int size();
    List<? extends ContentItem> getAllItems();
    ContentItem getItemForIndex(int index);
    ContentSource getSourceForIndex(int index);

    ConfigResponse handleConfigPress(int itemIndex);

    boolean isSupportConfig();

    int getConfigMenuId();

    ConfigResponse handleActivityResult(int requestCode, int resultCode, Intent data);

    void beforeRefresh();
}
