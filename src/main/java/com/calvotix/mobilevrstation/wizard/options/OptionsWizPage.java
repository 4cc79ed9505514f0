/*
 * Cleaning page with two group-0 buttons: one resets media states and recent entries, the other
 * clears Glide's disk cache on a background thread. The reset runs on the calling thread and
 * answers with a done message. The cache clear starts a GlideThread kept in a field, so a second
 * click while that thread is still working reports it as running instead of starting another.
 */
package com.calvotix.mobilevrstation.wizard.options;

import com.bumptech.glide.Glide;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentManager;
import com.calvotix.mobilevrstation.vr.manager.state.MediaStateManager;
import com.calvotix.mobilevrstation.wizard.base.AbstractWizPage;
import com.calvotix.mobilevrstation.wizard.base.WizPageItemResponse;

public class OptionsWizPage extends AbstractWizPage {

    /**
     * Null until the first cache-clear click; it is replaced by a new thread only once the
     * previous one reports done.
     */
    private GlideThread glideThread = null;

    public OptionsWizPage() {
    }

    @Override
    public void refresh() {
        super.refresh();
        header(R.string.question_header_cleaning);

        text(R.string.question_text_clear_states);
        button(R.string.question_button_clear_states, R.mipmap.wizard_icon_delete, false, 0, 0);

        split();

        text(R.string.question_text_clear_previews);
        button(R.string.question_button_clear_previews, R.mipmap.wizard_icon_delete, false, 0, 1);
    }

    @Override
    public WizPageItemResponse handleItemClick(int group, int index) {
        if (group == 0) {
            if (index == 0) {
                MediaStateManager.SINGLETON.reset();
                RecentManager.SINGLETON.clear();
                return WizPageItemResponse.message(R.string.question_button_clear_states, R.string.question_text_done);
            } else if (index == 1) {
                // A thread that has started but not reached the end of run still has done false,
                // so it counts as running and no second clear starts.
                if (glideThread != null && !glideThread.isDone()) {
                    return WizPageItemResponse.message(R.string.question_button_clear_previews, R.string.question_text_running);
                } else {
                    glideThread = new GlideThread();
                    glideThread.start();
                    return WizPageItemResponse.message(R.string.question_button_clear_previews, R.string.question_text_started);
                }
            }
        }
        return super.handleItemClick(group, index);
    }

    @Override
    public int getTitleResourceId() {
        return R.string.question_header_cleaning;
    }

    /**
     * Glide's clearDiskCache must be called off the main thread, which is why it runs inside this
     * thread.
     */
    private static class GlideThread extends Thread {
        /**
         * volatile so the click handler, on another thread, sees the value written by run.
         */
        private volatile boolean done;

        @Override
        public void run() {
            super.run();
            done = false;
            Glide.get(CommonReferences.applicationContext).clearDiskCache();
            done = true;
        }

        public boolean isDone() {
            return done;
        }
    }
}
