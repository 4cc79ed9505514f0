/*
 * Shows a paged series of titled messages on a MessageDisplay, with the content picked by a book
 * value that the MediaManager supplies just before the scene appears. beforeShow chooses the book,
 * falling back to UNKNOWN. setupBook rebuilds the shared pages list through addPages and then
 * shows the first page. Quick taps then move pageIndex forward or back, or pop the scene.
 * afterHide resets the book, the index and the pages. Whenever pageIndex changes, setupPage must
 * run again, because the display only changes when it is called.
 */
package com.calvotix.mobilevrstation.vr.scenes;

import com.google.common.collect.Lists;
import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.h8graph.primitives.Point2f;
import com.calvotix.mobilevrstation.vr.controller.VirtualButtons;
import com.calvotix.mobilevrstation.vr.displays.MessageDisplay;
import com.calvotix.mobilevrstation.vr.displays.SelectDisplay;
import com.calvotix.mobilevrstation.vr.displays.utils.MessageItem;
import com.calvotix.mobilevrstation.vr.displays.utils.PageItem;
import com.calvotix.mobilevrstation.vr.manager.MediaManager;
import com.calvotix.mobilevrstation.vr.nodes.components.BlockIconNode;
import com.calvotix.mobilevrstation.vr.shared.Msg;

import java.util.List;

public class MessageScene extends AbstractScene<MessageDisplay> {

    public static final String KEY = "MessageScene";

    /**
     * Book whose pages are being shown; set in beforeShow and put back to UNKNOWN in afterHide.
     */
    private Books book;
    /**
     * Position in pages; navigation keeps it between 0 and pages.size() - 1 whenever pages is
     * non-empty.
     */
    private int pageIndex;
    private MediaManager mediaManager;
    private final List<PageItem> pages;
    /**
     * When true, the WELCOME book gets one extra "Daydream Overrides" page.
     */
    private final boolean daydream;

    public MessageScene(MessageDisplay displayNode, MediaManager mediaManager, boolean daydream) {
        super(displayNode, KEY);
        this.mediaManager = mediaManager;
        pages = Lists.newArrayList();
        this.daydream = daydream;
    }

    @Override
    public void beforeShow() {
        super.beforeShow();
        // With no book available the scene still shows something: UNKNOWN gives a single "???"
        // page instead of an empty list.
        if (mediaManager.hasBook()) {
            book = mediaManager.getBook();
        } else {
            book = Books.UNKNOWN;
        }
        setupBook();
    }

    @Override
    public void afterHide() {
        super.afterHide();
        // Clearing here means no stale pages or index carry over, although beforeShow rebuilds
        // everything anyway.
        book = Books.UNKNOWN;
        pageIndex = 0;
        pages.clear();
    }

    /**
     * addPages only appends, so the list is cleared and the index reset first. WELCOME is the one
     * book that chains a second book: its pages come first, then the WELCOME_END page. That gives
     * 10 pages in total, or 11 when daydream is true. The UNKNOWN branch and the default branch
     * both just add the chosen book's pages.
     */
    private void setupBook() {
        pageIndex = 0;
        pages.clear();

        switch (book) {
            case UNKNOWN:
                addPages(book);
                break;
            case WELCOME: {
                addPages(Books.WELCOME);
                addPages(Books.WELCOME_END);
                break;
            }
            default: {
                addPages(book);
                break;
            }
        }
        setupPage();
    }

    /**
     * Appends the pages for one book and never clears the list. A book with no case here, such as
     * WELCOME_LOCAL_STORAGE, adds nothing; setupPage then finds no page to show and leaves the
     * display as it was.
     */
    private void addPages(final Books book) {
        switch (book) {
            case UNKNOWN: {
                pages.add(new PageItem("???", MessageItem.parse("???")));
                return;
            }
            case LOCAL_STORAGE: {
                pages.add(
                        new PageItem("Local Permissions",
                                MessageItem.parse("The app is not authorized to view\nlocal files.  Please open the app\nfrom the dock and enable local access."))
                );
                return;
            }
            case COMFORT: {
                // Items are shown in list order, so the EYE icon sits between the two parsed text
                // blocks.
                List<MessageItem> items = Lists.newArrayList();
                items.addAll(MessageItem.parse("Comfort mode has been enabled.\n3D content will be 2D while a menu is visible.\nUse the Eye icon to force 3D."));
                items.add(new MessageItem(BlockIconNode.Icons.EYE));
                items.addAll(MessageItem.parse("Edit your profile to disable comfort mode."));

                pages.add(
                        new PageItem("!3D Comfort Mode!", items)
                );
                return;
            }
            case WELCOME: {
                pages.add(
                        new PageItem("Welcome", MessageItem.parse("Welcome to Mobile VR Station\nTap (X) to Skip\nTap (>) to read more\n"))
                );

                List<MessageItem> items = Lists.newArrayList();
                items.addAll(MessageItem.parse("You don't need to take off your headset\nto browse your videos, photos or DLNA content.\n Use this icon to browse for content.\n(This icon is just for show)"));
                items.add(new MessageItem(BlockIconNode.Icons.CLOUD));
                pages.add(
                        new PageItem("All Inclusive", items)
                );

                List<MessageItem> modeInfo = Lists.newArrayList();
                modeInfo.addAll(MessageItem.parse("Hide the interface, so it doesn't block your view."));
                modeInfo.add(new MessageItem(BlockIconNode.Icons.EYE));
                modeInfo.addAll(MessageItem.parse("Many Eye Modes are available, just edit your\nprofile to switch.Its recommended to experiment\nand find the right Eye Mode for you."));

                pages.add(
                        new PageItem("Eye Modes", modeInfo)
                );

                List<MessageItem> comfort = Lists.newArrayList();
                comfort.addAll(MessageItem.parse("The player will force 3D to 2D\nwhen a menu is visible.\nUse Eye mode to bring back 3D!"));

                pages.add(
                        new PageItem("Comfort Mode", comfort)
                );

                List<MessageItem> infoEye = Lists.newArrayList();
                infoEye.addAll(MessageItem.parse("Don't forget, the app has dozens of\nsettings and other tweaks in your Profile.\nEdit your profile from the main 'touch' menu."));

                pages.add(
                        new PageItem("Profiles", infoEye)
                );


                List<MessageItem> infoEye2 = Lists.newArrayList();
                infoEye2.addAll(MessageItem.parse("Don't forget, the player defaults\nto 0% visibility when playing.\nEdit your profile to adjust or hide."));

                pages.add(
                        new PageItem("Semi visible player", infoEye2)
                );

                // Without Daydream the welcome book has 9 pages, and the next step would be Cursor
                // straight after "Semi visible player".
                if (daydream) {
                    List<MessageItem> daydreamInfo = Lists.newArrayList();
                    daydreamInfo.addAll(MessageItem.parse("Some settings can't be changed when using Daydream.\nEx: Menu Visibility = 0%"));

                    pages.add(
                            new PageItem("Daydream Overrides", daydreamInfo)
                    );
                }

                List<MessageItem> cursor = Lists.newArrayList();
                cursor.addAll(MessageItem.parse("Many exist, just Edit your profile!"));
                cursor.add(new MessageItem(BlockIconNode.Icons.CURSOR_0));
                cursor.add(new MessageItem(BlockIconNode.Icons.CURSOR_2));

                pages.add(
                        new PageItem("Cursor", cursor)
                );

                List<MessageItem> speed = Lists.newArrayList();
                speed.addAll(MessageItem.parse("Hidden by default\nEdit your profile to show!"));
                speed.add(new MessageItem(BlockIconNode.Icons.FAST));
                speed.add(new MessageItem(BlockIconNode.Icons.SLOW));

                pages.add(
                        new PageItem("Slow & Fast", speed)
                );

                List<MessageItem> reCenter = Lists.newArrayList();
                reCenter.addAll(MessageItem.parse("Tap when not looking\nat an icon to recenter!\nGo on, try it!"));

                pages.add(
                        new PageItem("Quick ReCenter", reCenter)
                );

                return;
            }
            case WELCOME_END: {
                pages.add(
                        new PageItem("Additional Help", MessageItem.parse("We have help videos on YouTube!\nIf you need more help please\nAsk on our Facebook Page\nTwitter: @examplevrteam\nReddit: /u/ExampleVrTeam\nVR is complicated, but we\u2019re here for you."))
                );
                return;
            }
            case FREEMIUM: {
                pages.add(
                        new PageItem("Freemium!",
                                MessageItem.parse("The app is free to use, but we have bills to pay.\nIf you would like to watch past five minutes\nplease see the in-app store.\n"))
                );
                return;
            }
            case CUSTOM: {
                // Adds one page per queued message, in the order getMessage returns them, with the
                // message's own title. The loop ends only once hasMessages turns false, so
                // getMessage must use up the queue. If the queue is empty, no pages are added.
                while (mediaManager.hasMessages()) {
                    Msg msg = mediaManager.getMessage();
                    pages.add(
                            new PageItem(msg.getTitle(), MessageItem.parse(msg.getMessage()))
                    );
                }
                return;
            }
            case ERROR: {
                // Same pattern as CUSTOM, but every page is titled "Error". As the last case it
                // needs no return and simply leaves the switch.
                while (mediaManager.hasErrorMessage()) {
                    String errorMessage = mediaManager.getErrorMessage();
                    pages.add(
                            new PageItem("Error", MessageItem.parse(errorMessage))
                    );
                }
            }
        }
    }

    /**
     * The bounds check turns an empty list into a no-op. The two flags tell the display whether a
     * previous page and a next page exist; with 3 pages, index 0 gives (false, true) and index 2
     * gives (true, false).
     */
    public void setupPage() {
        if (pageIndex >= 0 && pageIndex < pages.size()) {
            PageItem pageItem = pages.get(pageIndex);
            displayNode.setupAs(pageItem.getTitle(), pageItem.getItems(), pageIndex > 0, pageIndex < pages.size() - 1);
        }
    }

    @Override
    public SceneFrameResponse quickPressed(VirtualButtons buttons, BaseNode node, Point2f point) {
        // Only TAP is handled here, and any other button returns WRONG_CONTEXT. A tapped node with
        // a quick index goes to page navigation, while every other node is left to the superclass.
        if (buttons == VirtualButtons.TAP) {
            if (node.isEnableQuickIndex()) {
                return actionPressed(node, node.getQuickIndex());
            }
            return super.quickPressed(buttons, node, point);
        }
        return SceneFrameResponse.WRONG_CONTEXT;
    }

    /**
     * Dispatch uses the node's own quick index, which is the value quickPressed passes in.
     */
    protected SceneFrameResponse actionPressed(BaseNode node, int quickIndex) {
        return handleQuickIndexAction(node.getQuickIndex());
    }

    /**
     * BACK returns POP so the caller removes this scene. RIGHT and LEFT move the page only when
     * another page exists in that direction; for example, RIGHT on the last page leaves the index
     * alone. Both still return NOOP, as does any unknown index.
     */
    protected SceneFrameResponse handleQuickIndexAction(final int quickIndex) {
        switch (quickIndex) {
            // dismiss
            case SelectDisplay.BUTTON_BACK: {
                return SceneFrameResponse.POP;
            }
            // next page
            case SelectDisplay.BUTTON_RIGHT: {
                if (pages != null && pageIndex < pages.size() - 1) {
                    pageIndex++;
                    setupPage();
                }
                return SceneFrameResponse.NOOP;
            }
            // previous page
            case SelectDisplay.BUTTON_LEFT: {
                if (pages != null && pageIndex > 0) {
                    pageIndex--;
                    setupPage();
                }
                return SceneFrameResponse.NOOP;
            }
            default: {
                return SceneFrameResponse.NOOP;
            }
        }
    }

    /**
     * Kinds of message content that addPages can build; the value is read from
     * MediaManager.getBook().
     */
    public enum Books {
        UNKNOWN,
        WELCOME,
        WELCOME_END,
        WELCOME_LOCAL_STORAGE,
        LOCAL_STORAGE,
        COMFORT,
        FREEMIUM,
        CUSTOM,
        ERROR
    }

}
