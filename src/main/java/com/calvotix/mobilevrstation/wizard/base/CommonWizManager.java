package com.calvotix.mobilevrstation.wizard.base;

import java.util.Stack;

/**
 * This is the main engine for the all our UI Pages. Each "Page" in the UI uses this logic.
 * This wiz manager keeps a "Queue" of pages and displays them as the user interacts.
 */
public class CommonWizManager implements WizManager {

    /**
     * The root page sits at the bottom. Changing this stack directly skips every page lifecycle
     * event.
     */
    public final Stack<AbstractWizPage> pages = new Stack<AbstractWizPage>();

    /**
     * Reset the manager and go back to the starting page.
     * The page will receive a 'restore' notification prior to becoming visible
     */
    @Override
    public void reset() {
        // Stops at the root, which is never removed. Each pop sends beforeRestore to the page it
        // reveals.
        while (pages.size() > 1) {
            pop();
        }
    }

    /**
     * Tell the root page to draw itself the first time.
     * This is only used for the first page in the queue, all other pages will use the 'restore' or 'start' methods.
     */
    @Override
    public void start() {
        // An empty stack is ignored.
        if (pages.size() > 0) {
            pages.peek().beforeShow();
        }
    }

    /**
     * Discard the current page and reveal the previous page in the queue.
     * The other page will receive a 'restore' message. This page will receive a shutdown event.
     */
    @Override
    public void pop() {
        // The root page is never popped, so on a one-page stack this does nothing.
        if (pages.size() > 1) {
            // Order: the top page gets beforePop while still on the stack, then shutdown clears
            // its manager, then the revealed page gets beforeRestore.
            pages.peek().beforePop();
            pages.pop().shutdown();
            pages.peek().beforeRestore();
        }
    }

    /**
     * Reveal a new page in the queue. The old page will receive a 'hide' message while the new page will receive the
     * 'start' message.
     * @param page the page to show
     */
    @Override
    public void push(final AbstractWizPage page) {
        if (pages.size() > 0) {
            pages.peek().beforeHide();
        }

        pages.push(page);
        // The manager is set before beforeShow, so that handler can already call getManager().
        page.setManager(this);

        page.beforeShow();

    }

    @Override
    public int size() {
        return pages.size();
    }

    @Override
    public AbstractWizPage peek() {
        // An empty stack throws EmptyStackException.
        return pages.peek();
    }
}
