/*
 * Robolectric tests of the VR player activity, driven through a VrDriver that enters VR or the
 * player, sets profile values, and gazes at and taps nodes, icons or points in space. Each test
 * then checks which scene is on top of the scene stack and the state of the displays. The driver
 * is created per test and closed in tearDown.
 */
package com.calvotix.mobilevrstation.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.opengl.Matrix;

import com.calvotix.mobilevrstation.profile.ProfileController;
import com.calvotix.mobilevrstation.vr.displays.MessageDisplay;
import com.calvotix.mobilevrstation.vr.displays.PlayerDisplay;
import com.calvotix.mobilevrstation.vr.displays.WelcomeDisplay;
import com.calvotix.mobilevrstation.vr.nodes.components.BlockIconNode;
import com.calvotix.mobilevrstation.vr.scenes.WelcomeScene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * VR is driven as a user does (VrDriver). The frame clock is real time, so the intro takes its 14
 * seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private final VrDriver vr = new VrDriver();

    @After
    public void tearDown() {
        vr.close();
    }

    @Test
    public void enteringVrPlaysTheIntroAndFirstRunPagesThenThePlayer() throws InterruptedException {
        // WelcomeScene.SKIP is static. Setting it to false here is what lets this test find the
        // WELCOME scene on top right after entering VR.
        WelcomeScene.SKIP = false;
        vr.enterVr();
        assertTrue(vr.scenes().topIs("WELCOME"));
        vr.runUntilTop("MessageScene");
        // The intro's credit line is read from the welcome display's text node after the intro
        // ends on the first-run message page.
        assertEquals("By Alex & Jamie Doe", getField(vr.display(WelcomeDisplay.class).getTextNode(), "text"));
        assertEquals("Welcome", vr.title());
        // Tapping the page's back node leaves the first-run pages, and the player scene is
        // expected to come on top.
        vr.gazeAndTap(getField(vr.display(MessageDisplay.class), "backNode"));
        vr.runUntilTop("Player");
    }

    @Test
    public void tapOnEmptySpaceRecentersAndHomeLeaves() throws InterruptedException {
        PlayerActivity activity = vr.enterPlayer();
        // The gaze point (0, 0, 1) hits no node. The test then expects the GVR view's headView to
        // be the identity matrix, that is, the view recentred to straight ahead.
        vr.gazeAndTap(0f, 0f, 1f);
        float[] straightAhead = new float[16];
        Matrix.setIdentityM(straightAhead, 0);
        assertArrayEquals(straightAhead, getField(activity.getGvrView(), "headView"), 0f);

        // The home icon ends the activity, which shows as isFinishing.
        vr.gazeAndTap(vr.icon(BlockIconNode.Icons.HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eyeOnFloorHidesTheOverlayUntilTheFloorExitIsTriggered() throws InterruptedException {
        // With eye mode set to 0 before entering, the eye icon is expected to push the Eye scene
        // and hide the player overlay.
        vr.profile(ProfileController.KEY_PLAY_EYE_MODE, 0);
        vr.enterPlayer();
        vr.gazeAndTap(vr.icon(BlockIconNode.Icons.EYE));
        assertTrue(vr.scenes().topIs("Eye"));
        assertTrue(vr.display(PlayerDisplay.class).isHidden());

        // A tap straight ahead at distance 4 does not end the Eye scene. Only the floor exit below
        // does.
        vr.gazeAndTap(0f, 0f, -4f);
        assertTrue(vr.scenes().topIs("Eye"));

        // Looking down, a little ahead of the exit's centre on the floor.
        vr.gazeAndTap(0f, -3f, -0.05f);
        assertTrue(vr.scenes().topIs("Player"));
        assertFalse(vr.display(PlayerDisplay.class).isHidden());
    }

    @Test
    public void helpPagesGoForwardBackAndAreDismissed() throws InterruptedException {
        vr.enterPlayer();
        // The question icon opens the help pages at their first page, whose title is Welcome.
        vr.gazeAndTap(vr.icon(BlockIconNode.Icons.QUESTION));
        assertTrue(vr.scenes().topIs("MessageScene"));
        assertEquals("Welcome", vr.title());

        MessageDisplay pages = vr.display(MessageDisplay.class);
        // The pages' next, prev and back nodes are private fields of the display, read by
        // reflection so they can be gazed at.
        vr.gazeAndTap(getField(pages, "nextNode"));
        assertEquals("All Inclusive", vr.title());
        vr.gazeAndTap(getField(pages, "prevNode"));
        assertEquals("Welcome", vr.title());
        vr.gazeAndTap(getField(pages, "backNode"));
        assertTrue(vr.scenes().topIs("Player"));
    }
}
