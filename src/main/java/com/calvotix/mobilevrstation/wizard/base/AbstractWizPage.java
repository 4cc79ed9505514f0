package com.calvotix.mobilevrstation.wizard.base;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.R;

import java.util.List;

/**
 * Base for one wizard page. It holds the item list built for display and answers item clicks and
 * prompt input. By default it builds nothing and ignores every event.
 */
public abstract class AbstractWizPage {

    /**
     * Set by the manager on push and cleared by shutdown on pop. It is null while the page is off
     * every stack.
     */
    private WizManager manager = null;

    public WizManager getManager() {
        return manager;
    }

    public void setManager(final WizManager manager) {
        this.manager = manager;
    }

    private final List<WizPageItem> items = Lists.newArrayList();

    /**
     * Event.. Triggered before the wiz manager shows the page.
     * When this method is triggered, the page is already part of the wiz manager stack
     */
    public void beforeShow() {
        refresh();
    }

    /**
     * Event .. triggered before the wiz manager pops off the page.
     */
    public void beforePop() {
        // Clearing on pop leaves a discarded page holding no stale items.
        reset();
    }

    /**
     * Rebuilds the items of this page.
     */
    public void refresh() {
        // Every item helper appends, so an override must call super or reset first. Otherwise each
        // show stacks a second copy of the items.
        reset();
    }

    /**
     * Return the number of items on this page
     *
     * @return zero or more
     */
    public int size() {
        return items.size();
    }

    public void shutdown() {
        this.manager = null;
    }

    /**
     * Event .. triggered before this page is revealed again because the page above it was popped off.
     * When this method is triggered, the page is part of the wiz manager stack and is about to be shown
     */
    public void beforeRestore() {

    }

    /**
     * Notification event to let you know we are about to hide
     * Useful if you are pushing a sub page
     * When this method is triggered, the page is still part of the wiz manager stack
     */
    public void beforeHide() {

    }

    /**
     * This is the live list, not a copy. Later rebuilds show through it, and changes made through
     * it change the page.
     */
    public List<WizPageItem> getItems() {
        return items;
    }

    protected void reset() {
        items.clear();
    }

    protected WizPageItem text(final int textResourceId) {
        return addItem(WizPageItem.text(textResourceId));
    }

    protected WizPageItem text(final String text) {
        return addItem(WizPageItem.text(text));
    }

    protected WizPageItem header(final int textResourceId) {
        return addItem(WizPageItem.header(textResourceId));
    }

    protected WizPageItem image(final int imageResourceId) {
        return addItem(WizPageItem.image(imageResourceId));
    }

    protected WizPageItem spacer() {
        return addItem(WizPageItem.spacer());
    }

    protected WizPageItem split() {
        return addItem(WizPageItem.split());
    }

    protected WizPageItem button(final int textResourceId, final int imageResourceId, final boolean selected, final int context, final int value) {
        return addItem(WizPageItem.button(textResourceId, imageResourceId, selected, context, value));
    }

    protected WizPageItem button(final String text, final int imageResourceId, final boolean selected, final int context, final int value) {
        return addItem(WizPageItem.button(text, imageResourceId, selected, context, value));
    }

    protected WizPageItem button(final String text, final int subtitleTextId, final int imageResourceId, final boolean selected, final int context, final int value) {
        return addItem(WizPageItem.button(text, subtitleTextId, imageResourceId, selected, context, value));
    }

    /**
     * Items keep the order in which the helpers are called.
     */
    private WizPageItem addItem(final WizPageItem item) {
        items.add(item);
        return item;
    }

    /**
     * Receives the context and value that were given to button(). The default answers with the
     * shared no-op response.
     */
    public WizPageItemResponse handleItemClick(final int context, final int value) {
        // No operation.
        return WizPageItemResponse.nothing();
    }

    public WizPageItemResponse handlePrompt(final int context, final int value, final String input) {
        // No operation.
        return WizPageItemResponse.nothing();
    }

    public int getTitleResourceId() {
        return R.string.title_activity_main;
    }

    /**
     * Returns an empty string, or the trimmed input with whitespace runs collapsed to single spaces,
     * cut off once it reaches 32 chars
     * @param promptResult an input string
     * @return an output string
     */
    public static String filterInput(final String promptResult) {
        // Null, empty or whitespace-only input gives "".
        if (promptResult != null && !promptResult.trim().isEmpty()) {
            final String trimmed = promptResult.trim();
            final StringBuilder builder = new StringBuilder();
            boolean lastCharacter = false;
            for (int i = 0; i < trimmed.length(); i++) {
                final char value = trimmed.charAt(i);
                // Only tab, newline, carriage return and space count as separators. Other
                // whitespace characters are kept.
                if (value == '\t' || value == '\n' || value == '\r' || value == ' ') {
                    lastCharacter = true;
                    continue;
                }
                // A separator is written only once the next kept character arrives, so a run of
                // any length becomes one space.
                if (lastCharacter) {
                    builder.append(" ");
                    lastCharacter = false;
                }
                builder.append(value);
                // The limit counts that space. For example, "  a \t b  " gives "a b", and a
                // 40-letter word keeps its first 32 letters.
                if (builder.length() >= 32) {
                    break;
                }
            }
            if (builder.length() > 0) {
                return builder.toString();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }
}
