/*
 * Drives the Daydream player end to end through VrDriver. Each test sets the device preference,
 * enters the player from the main menu, then points, clicks or swipes DaydreamController and steps
 * frames until the scene reacts.
 */
package com.calvotix.mobilevrstation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.preference.PreferenceManager;

import com.calvotix.mobilevrstation.vr.nodes.components.BlockIconNode;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;
import com.calvotix.mobilevrstation.vr.shared.TransferState;
import com.calvotix.stubs.controller.DaydreamController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Daydream is driven as a hand does: the controller stand-in is pointed, clicked and swiped while
 * the head looks straight ahead.
 */
@RunWith(RobolectricTestRunner.class)
public class DaydreamActivityTest {

    private final VrDriver vr = new VrDriver();

    @After
    public void tearDown() {
        vr.close();
        // The controller's pointing outlasts a test, so it is reset to straight ahead here.
        DaydreamController.point(0f, 0f);
    }

    @Test
    public void clickActsOnTheIconTheControllerPointsAt() throws InterruptedException {
        enterDaydream();
        // Entries 12 to 14 of the column-major model matrix hold the icon's position.
        float[] model = getField(vr.icon(BlockIconNode.Icons.CONFIG), "modelMatrix");
        float x = model[12], y = model[13], z = model[14];
        // Yaw is atan2(-x, -z) and pitch is atan2(y, horizontal distance). An icon at (0, 0, -2)
        // gives 0 and 0; one at (-1, 0, -1) gives a yaw of 45 degrees.
        DaydreamController.point((float) Math.toDegrees(Math.atan2(-x, -z)), (float) Math.toDegrees(Math.atan2(y, Math.hypot(x, z))));
        // One frame picks up the new pointing before the click, and a second lets the click act on
        // the icon under it.
        vr.frame();
        DaydreamController.click();
        vr.frame();
        assertTrue(vr.scenes().topIs("Settings"));
    }

    @Test
    public void swipeNudgesThePlayingVideoBy15Seconds() throws InterruptedException {
        String video = "file:///sdcard/ride.mp4";
        // The shadow player needs this entry for the path: 120000 ms long with no preparation
        // delay, so a 15-second nudge from the start stays inside the video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(120000, 0));
        TransferState.SINGLETON.setMediaRequest(new MediaRequest(video, MediaRequest.Type.VIDEO, MediaRequest.Source.FILE));
        enterDaydream();
        while (!vr.media().isPlaying()) {
            vr.frame();
        }

        float start = vr.media().getCurrentInSeconds();
        DaydreamController.swipe(1f);
        vr.frame();
        // The 0.5-second margin absorbs playback that runs on between frames.
        assertEquals(start + 15f, vr.media().getCurrentInSeconds(), 0.5f);
        DaydreamController.swipe(-1f);
        vr.frame();
        assertEquals(start, vr.media().getCurrentInSeconds(), 0.5f);
    }

    /**
     * The main menu's player row, with the Global wizard's device set to Daydream, straight to the
     * overlay.
     */
    private void enterDaydream() throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("device_list", "daydream").commit();
        assertTrue(vr.enterPlayer() instanceof DaydreamActivity);
    }
}
