/*
 * Drives the DLNA source end to end through SourceActivity, using the click and rows helpers of
 * SourceActivityTest. The test waits for the server row and its fully hydrated device, then checks
 * the icon URL. It browses the root folder and a subfolder, then plays a video and checks the
 * media request and the last recent entry. Finally it backs out to the content list. Network
 * replies arrive on other threads, so every step that needs them goes through waitFor, which
 * sleeps and pumps the main looper in turn.
 */
package com.calvotix.mobilevrstation.sources.content.dlna;

import static com.calvotix.mobilevrstation.activities.SourceActivityTest.click;
import static com.calvotix.mobilevrstation.activities.SourceActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.PlayerActivity;
import com.calvotix.mobilevrstation.activities.SourceActivity;
import com.calvotix.mobilevrstation.common.StartUp;
import com.calvotix.mobilevrstation.sources.ContentSourceManagers;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentItem;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentManager;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentType;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;
import com.calvotix.mobilevrstation.vr.shared.TransferState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The DLNA tile against a real server: .ci/dlna-test runs this test inside a network namespace,
 * with minidlna ("Test Server", 192.0.2.2) serving a folder it made: Trips/trip.mp4, clip.mp4 and
 * photo.jpg. The normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaTest {

    /**
     * The server's friendly name, shown as its row title; it is used both to wait for the row and
     * to click it.
     */
    private static final String SERVER = "Test Server";

    /**
     * Runs the main looper while the network threads work, until the condition holds.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The condition is checked first, so a state that already holds costs no wait; the 301st
        // failed check trips the assertion, after about 30 s of sleeping.
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out waiting for " + what, i < 300);
            // Sleeping gives the network threads real time, and the idle that follows runs
            // whatever they posted to the main looper.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void findsTheServerBrowsesItsFoldersAndPlaysAVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartUp.makeReady(app, false);
        SourceActivity activity = Robolectric.buildActivity(SourceActivity.class, new Intent(app, SourceActivity.class)).setup().get();

        click(activity, "DLNA/UPNP");
        assertEquals("DLNA", activity.getTitle());
        // Both parts must hold before the icon is read: a single row titled with the server's
        // name, and a device that is fully hydrated.
        waitFor("the server", () -> rows(activity, R.id.rowDescription).equals(Arrays.asList(SERVER))
                && ((DlnaChooserContentItem) ContentSourceManagers.CONTENT.getItemForIndex(0)).getDeviceDisplay().getDevice().isFullyHydrated());
        ContentItemImage icon = ContentSourceManagers.CONTENT.getItemForIndex(0).getImage();
        // The icon must be the server's large icon, on port 8200.
        assertEquals("http://192.0.2.2:8200/icons/lrg.png", icon.getPath());

        click(activity, SERVER);
        assertEquals(SERVER, activity.getTitle());
        // Titles drop the file extension: "clip.mp4" shows as "clip", and the folder "Trips" comes
        // first.
        waitFor("the root folder", () -> rows(activity, R.id.rowDescription).equals(Arrays.asList("Trips", "clip", "photo")));
        // The folder row has an empty subtitle, while files are labelled by their media kind.
        assertEquals(Arrays.asList("", "View Video", "View Photo"), rows(activity, R.id.rowSubtitle));
        // Index 2 is the photo row; its image path must contain /Resized/.
        assertTrue(ContentSourceManagers.CONTENT.getItemForIndex(2).getImage().getPath().contains("/Resized/"));

        click(activity, "Trips");
        assertEquals("Trips", activity.getTitle());
        waitFor("the subfolder", () -> rows(activity, R.id.rowDescription).equals(Arrays.asList("trip")));

        click(activity, "trip");
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MediaRequest request = TransferState.SINGLETON.getMediaRequest();
        // The path must be a MediaItems URL with a numeric id and the .mp4 extension.
        assertTrue(request.getPath(), request.getPath().matches("http://192\\.0\\.2\\.2:8200/MediaItems/\\d+\\.mp4"));
        assertEquals(MediaRequest.Type.VIDEO, request.getType());
        assertEquals(MediaRequest.Source.NETWORK, request.getSource());
        List<RecentItem> recent = RecentManager.SINGLETON.getItems();
        // Playing also appends to RecentManager, so the newest entry must carry the same URL and
        // the type REMOTE_VIDEO.
        assertEquals(request.getPath(), recent.get(recent.size() - 1).getUrl());
        assertEquals(RecentType.REMOTE_VIDEO, recent.get(recent.size() - 1).getType());

        // Three backs go from Trips to the server, then to the DLNA list, then out to "Content".
        activity.onBackPressed();
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals("Content", activity.getTitle());
    }
}
