/*
 * Plays video through VideoMediaItem and adds pause and resume bookkeeping: an activity pause
 * records whether it stopped a running video, and the matching resume restarts only that video.
 */
package com.calvotix.mobilevrstation.vr.media;

import android.content.Context;

import com.calvotix.h8graph.managers.MainTextureManager;

/**
 * The default video item (profile 37 = 0). Playback is handed on to the framework's MediaPlayer
 * through VideoMediaItem, so both paths share one contract.
 */
public class ExoVideoMediaItem extends VideoMediaItem {

    public ExoVideoMediaItem(MainTextureManager textureManager, Context context) {
        super(textureManager);
    }

    private boolean pausedByActivity;

    /**
     * The player activity's pause pauses a playing video; its resume plays only that one again.
     */
    @Override
    public void onPause() {
        // && skips pause() when nothing is playing. The flag also stays false when pause() reports
        // failure, so the resume then leaves the video alone.
        pausedByActivity = isPlaying() && pause();
    }

    @Override
    public void onResume() {
        if (pausedByActivity) {
            pausedByActivity = false;
            play();
        }
    }
}
