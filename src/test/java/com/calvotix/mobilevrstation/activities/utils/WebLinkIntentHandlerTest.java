/*
 * Builds web links the way the handler must accept them: JSON, Base64 without line breaks,
 * URL-encoded into the path after /j/ of an https view intent marked browsable. The tests check
 * that the manifest routes such a link to MainActivity and that handling it fills
 * TransferState.SINGLETON with a media request and auto transfer. The main screen must then start
 * PlayerActivity, both at launch and for a later new intent. Unknown JSON keys and a '+' in the
 * Base64 must not break parsing, while malformed JSON must leave no request. TransferState is a
 * shared singleton, so clean runs both before and after each test.
 */
package com.calvotix.mobilevrstation.activities.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.calvotix.mobilevrstation.activities.MainActivity;
import com.calvotix.mobilevrstation.activities.PlayerActivity;
import com.calvotix.mobilevrstation.activities.WelcomeActivity;
import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;
import com.calvotix.mobilevrstation.vr.manager.MediaManagerAspectRatios;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;
import com.calvotix.mobilevrstation.vr.shared.TransferState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebLinkIntentHandlerTest {

    @Before
    @After
    public void clean() {
        TransferState.SINGLETON.clean();
    }

    private static Intent link(String json) throws Exception {
        // URLEncoder escapes Base64's '+', '/' and '=' as %2B, %2F and %3D, so the path segment
        // carries them escaped rather than raw.
        String data = URLEncoder.encode(Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://studio.example/j/" + data))
                .addCategory(Intent.CATEGORY_BROWSABLE);
    }

    private static String nextStarted(ActivityController<MainActivity> main) {
        // Advances the main looper's clock by 450 ms, so work posted with a shorter delay has run
        // before the started activities are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // Null means nothing was started within those 450 ms.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void linkQueuesItsRequestAndTheMainScreenOpensThePlayer() throws Exception {
        Intent link = link("{\"url\":\"http://media.example/v.mp4\",\"type\":\"sbs.360\",\"aspect\":\"a16_9\"}");
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link).setup();
        // The request is already present once setup returns, before nextStarted advances the
        // clock.
        MediaRequest request = TransferState.SINGLETON.getMediaRequest();
        assertEquals("http://media.example/v.mp4", request.getPath());
        // The type "sbs.360" must map to SPHERE_LR and the aspect "a16_9" to Ratio169.
        assertEquals(PlaybackType.SPHERE_LR, request.getPlaybackType());
        assertEquals(MediaManagerAspectRatios.Ratio169, request.getAspectRatio());
        assertTrue(TransferState.SINGLETON.isAutoTransfer());
        assertEquals(PlayerActivity.class.getName(), nextStarted(main));

        // A later link reaches the running main screen as a new intent, between pause and resume.
        TransferState.SINGLETON.clean();
        main.pause().newIntent(link("{\"url\":\"http://media.example/w.mp4\",\"type\":\"ovr\"}")).resume();
        // This link has no aspect key; only its type "ovr", read as FLAT_TB, is checked.
        assertEquals(PlaybackType.FLAT_TB, TransferState.SINGLETON.getMediaRequest().getPlaybackType());
        assertEquals(PlayerActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void unknownKeysAndValuesAreSkippedAndAPlusInTheDataIsKept() throws Exception {
        String json = "{\"id\":7,\"preset\":{\"v\":[1],\"settings\":{\"on\":true}},\"url\":\"http://media.example/v.mp4?a=>>\"}";
        // Guards the test's premise: this JSON's Base64 must contain a '+', or the test no longer
        // covers a kept plus.
        assertTrue(Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP).contains("+"));

        // isWebIntent both accepts the link and queues its request, as the next line reads the
        // request without any activity built.
        assertTrue(WebLinkIntentHandler.isWebIntent(link(json)));
        assertEquals("http://media.example/v.mp4?a=>>", TransferState.SINGLETON.getMediaRequest().getPath());
    }

    @Test
    public void malformedLinkIsIgnored() throws Exception {
        // The JSON lacks its closing brace and carries no url.
        Intent link = link("{\"title\":\"no url\"");
        assertFalse(WebLinkIntentHandler.isWebIntent(link));
        Robolectric.buildActivity(WelcomeActivity.class, link).setup();
        assertNull(TransferState.SINGLETON.getMediaRequest());
        // A main screen launched with no link must start nothing, the player included.
        assertNull(nextStarted(Robolectric.buildActivity(MainActivity.class).setup()));
    }
}
