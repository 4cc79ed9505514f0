/*
 * Holds one page as given: the item list is stored by reference, so later changes the caller makes
 * to it show through getItems.
 */
package com.calvotix.mobilevrstation.vr.displays.utils;

import java.util.List;

/**
 * One page of a message book: a title and its lines.
 */
public class PageItem {

    private final String title;
    private final List<MessageItem> items;

    public PageItem(String title, List<MessageItem> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<MessageItem> getItems() {
        return items;
    }
}
