package com.calvotix.mobilevrstation.sources.shared;

import java.util.Stack;

/**
 * Stack-based manager. The bottom source is never popped, and the item lookups go to the top
 * source.
 */
public class GeneralContentSourceManager implements ContentSourceManager {

    private Stack<ContentSource> sources;

    private ListensForContentSourceRefreshEvents refreshListener;

    public GeneralContentSourceManager() {
        sources = new Stack<ContentSource>();
    }

    /**
     * Adds a Source to the stack
     */
    public void push(ContentSource source) {
        // Hide the current top before the new source is shown, so only one source is active at a
        // time.
        if (sources.size() > 0) {
            peek().afterHide();
        }
        // The manager is set before beforeShow so the source can already reach it there.
        source.setManager(this);
        source.beforeShow();
        sources.add(source);
    }

    /**
     * Returns the top Source
     */
    public ContentSource peek() {
        // java.util.Stack throws EmptyStackException when the stack is empty.
        return sources.peek();
    }


    public int size() {
        return sources.size();
    }

    /**
     * Ensure the stack has a depth greater than 1
     */
    public boolean pop() {
        // With one source or none, nothing is removed and the call returns false.
        if (sources.size() > 1) {
            sources.pop().afterPop();
            // The uncovered source gets beforeRestore, just as refresh() does.
            sources.peek().beforeRestore();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Refresh the display
     */
    public void refresh() {
        // Re-runs the top source's beforeRestore; an empty stack is ignored.
        if (sources.size() > 0) {
            sources.peek().beforeRestore();
        }
    }

    /**
     * Manually cause a refresh event
     */
    public synchronized void refreshRequested() {
        if (refreshListener != null) {
            refreshListener.refreshRequested();
        }
    }

    @Override
    public ListensForContentSourceRefreshEvents getRefreshListener() {
        return refreshListener;
    }

    @Override
    public void setRefreshListener(ListensForContentSourceRefreshEvents refreshListener) {
        this.refreshListener = refreshListener;
    }

    public ContentItem getItemForIndex(int index) {
        if (sources.size() > 0) {
            ContentSource source = sources.peek();

            // Ensure that the size isn't too big and the index is valid
            if (index >= 0 && index < source.size()) {
                return source.getItemForIndex(index);
            }
        }
        return null;
    }

    public ContentSource getSourceForIndex(int index) {
        if (sources.size() > 0) {
            ContentSource source = sources.peek();

            // Ensure that the size isn't too big and the index is valid
            if (source != null && index >= 0 && index < source.size()) {
                return source.getSourceForIndex(index);
            }
        }
        return null;
    }

}
