/*
 * Stack of content sources whose top entry is shown; index lookups go to that top source and
 * refresh requests to a single listener.
 */
package com.calvotix.mobilevrstation.sources.shared;

public interface ContentSourceManager {
    void push(ContentSource contentSource);
    boolean pop();
    void refresh();
    void refreshRequested();
    ListensForContentSourceRefreshEvents getRefreshListener();
    void setRefreshListener(ListensForContentSourceRefreshEvents listener);
    int size();
    ContentSource peek();
    ContentItem getItemForIndex(int index);
    ContentSource getSourceForIndex(int index);
}
