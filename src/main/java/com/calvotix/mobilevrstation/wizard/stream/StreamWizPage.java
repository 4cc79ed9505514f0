/*
 * Lets the user play a network stream from a URL held in a field. On each show, the URL is taken
 * from the first clipboard item that has non-empty text, or else a URI, and then the buttons are
 * rebuilt. Group 0 opens a prompt to set or change the URL. The prompt result (group 0, item 0)
 * stores the trimmed URL or clears it and requests a refresh. When a URL exists, group 1 buttons
 * carry a PlaybackType number as item id; clicking one adds the URL to the recent list and returns
 * a media response with that type.
 */
package com.calvotix.mobilevrstation.wizard.stream;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentManager;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentType;
import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;
import com.calvotix.mobilevrstation.wizard.base.AbstractWizPage;
import com.calvotix.mobilevrstation.wizard.base.WizPageItemResponse;

public class StreamWizPage extends AbstractWizPage {

    /**
     * A null value means no URL; the group 1 play buttons are only built when it is set, which
     * handleItemClick's group 1 branch relies on.
     */
    private String url;

    @Override
    public void refresh() {
        super.refresh();

        if (url != null) {
            text(url);
        } else {
            text(R.string.stream_nope);
        }

        button(url != null ? R.string.stream_change_url : R.string.stream_set_url, R.mipmap.img_front_setup, false, 0, 0);
        spacer();
        if (url != null) {
            split();

            button(R.string.stream_stream_2d,R.mipmap.img_front_play,false, 1, PlaybackType.FLAT_2D.getNumber());

            spacer();

            button(R.string.stream_stream_3dlr,R.mipmap.img_front_play,false, 1, PlaybackType.FLAT_LR.getNumber());
            button(R.string.stream_stream_3dtb,R.mipmap.img_front_play,false, 1, PlaybackType.FLAT_TB.getNumber());

            spacer();

            button(R.string.stream_stream_3ddomelr,R.mipmap.img_front_play,false, 1, PlaybackType.DOME_LR.getNumber());
            button(R.string.stream_stream_3dffdlr,R.mipmap.img_front_play,false, 1, PlaybackType.FFD_LR.getNumber());
        }
    }

    @Override
    public void beforeShow() {
        super.beforeShow();

        // Any exception while reading the clipboard is swallowed, leaving url unchanged, and the
        // page is still refreshed below.
        try {
            if (CommonReferences.applicationContext != null) {
                final ClipboardManager clipboard = (ClipboardManager) CommonReferences.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = clipboard.getPrimaryClip();
                if (data != null) {
                    // Items are scanned in order and the first usable one wins; within an item
                    // text is preferred over a URI, and an item with empty text and no URI is
                    // skipped. A non-empty clipboard replaces a URL entered earlier each time the
                    // page is shown.
                    for (int i = 0 ; i < data.getItemCount() ; i++) {
                        ClipData.Item item = data.getItemAt(i);
                        if (item.getText() != null && item.getText().length() > 0) {
                            url = item.getText().toString();
                            break;
                        } else if (item.getUri() != null) {
                            url = item.getUri().toString();
                            break;
                        }
                    }
                }
            }
        } catch (final Exception exc) {

        }

        refresh();
    }

    @Override
    public WizPageItemResponse handleItemClick(int groupId, int itemId) {
        switch (groupId) {
            case 0: {
                // The prompt is pre-filled with the current URL or an empty string, and its ids 0,
                // 0 are the pair handlePrompt checks for.
                return WizPageItemResponse.prompt(R.string.stream_title, R.string.stream_url, url != null ? url : "", 0, 0);
            }
            case 1: {
                String urlTitle = "";
                // The recent-list title keeps only the last 20 characters, e.g. a 30-character URL
                // gives characters 10 through 29.
                if (url.length() > 20) {
                    urlTitle = url.substring(url.length() - 20);
                } else {
                    urlTitle = url;
                }
                RecentManager.SINGLETON.addItem(urlTitle, url, RecentType.REMOTE_VIDEO);
                // The item id is the PlaybackType number set on the clicked button, passed through
                // to select the playback geometry.
                return WizPageItemResponse.media(url, itemId);
            }
            default:
                return super.handleItemClick(groupId, itemId);
        }
    }

    @Override
    public WizPageItemResponse handlePrompt(int groupId, int itemId, String prompt) {
        if (groupId == 0 && itemId == 0) {
            // Blank or whitespace-only input clears the URL, which hides the play buttons on the
            // next refresh.
            if (prompt != null && prompt.trim().length() > 0) {
                this.url = prompt.trim();
            } else {
                this.url = null;
            }
            return WizPageItemResponse.refresh();
        }
        return super.handlePrompt(groupId, itemId, prompt);
    }

    @Override
    public int getTitleResourceId() {
        return R.string.stream_title;
    }
}
