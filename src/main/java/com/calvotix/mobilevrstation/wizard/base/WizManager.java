package com.calvotix.mobilevrstation.wizard.base;

/**
 * A stack of wizard pages that sends lifecycle events to pages as they are pushed, hidden,
 * restored and popped.
 */
public interface WizManager {

    /**
     * Reset the manager and go back to the starting page.
     * The page will receive a 'restore' notification prior to becoming visible
     */
    void reset();

    /**
     * Tell the root page to draw itself the first time.
     * This is only used for the first page in the queue, all other pages will use the 'restore' or 'start' methods.
     */
    void start();

    /**
     * Discard the current page and reveal the previous page in the queue.
     * The other page will receive a 'restore' message. This page will receive a shutdown event.
     */
    void pop();

    /**
     * Reveal a new page in the queue. The old page will receive a 'hide' message while the new page will receive the
     * 'start' message.
     * @param page the page to show
     */
    void push(final AbstractWizPage page);

    /**
     * Counts every page, the root included.
     */
    int size();

    /**
     * The page on top, which is the one currently displayed.
     */
    AbstractWizPage peek();
}
