/*
 * Exercises the source browser screen under Robolectric. Each test opens it with a manager number
 * in the intent, reads rows by rendering adapter views, and clicks rows by title or by position.
 * Playback is checked in two places: the PlayerActivity intent the screen starts, and the media
 * request left in TransferState, which tearDown clears. The content stack, the settings stack and
 * the recent history are process-wide, so setUp, and any restart inside a test, return them to a
 * known start. The rows and click(title) helpers are public and static, so other test classes can
 * call them.
 */
package com.calvotix.mobilevrstation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.common.StartUp;
import com.calvotix.mobilevrstation.sources.ContentSourceManagers;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentManager;
import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;
import com.calvotix.mobilevrstation.vr.shared.TransferState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SourceActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Permission and a mounted storage state are set before restart, so that the rebuilt
        // content root can list external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        restart();
    }

    @After
    public void tearDown() {
        // Clears the stored media request so that one test's playback does not show up in the next
        // test.
        TransferState.SINGLETON.clean();
    }

    /**
     * A new process: the history is read back from its file and the lists start at their roots.
     */
    private void restart() throws Exception {
        // A fresh instance made through the private constructor drops the in-memory history kept
        // by the previous instance.
        Constructor<RecentManager> constructor = RecentManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        RecentManager.SINGLETON = constructor.newInstance();
        // After makeReady, the two loops below call pop until it returns false, which leaves each
        // stack at its root.
        StartUp.makeReady(app, false);
        while (ContentSourceManagers.CONTENT.pop()) ;
        while (ContentSourceManagers.SETTINGS_UI.pop()) ;
        // Marks the root for rebuilding, so it lists the storage this test has just prepared
        // rather than what an earlier test saw.
        setField(ContentSourceManagers.CONTENT.peek(), "refreshRequired", true);
    }

    private SourceActivity open(int manager) {
        // setup() runs create, start and resume, so the rows exist before the activity is
        // returned. In these tests manager 0 gives the Content list and manager 2 the settings
        // list.
        return Robolectric.buildActivity(SourceActivity.class, new Intent(app, SourceActivity.class).putExtra("manager", manager)).setup().get();
    }

    /**
     * Renders each adapter position into a new row view and reads the TextView whose id is viewId,
     * so the result always follows the adapter's current list. viewId selects rowDescription or
     * rowSubtitle.
     */
    public static List<String> rows(SourceActivity activity, int viewId) {
        ListView list = activity.findViewById(R.id.sourceList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(viewId)).getText().toString());
        }
        return rows;
    }

    public static void click(SourceActivity activity, String title) {
        // Takes the first row whose description matches; a missing title fails the test with the
        // title in the message instead of an index error.
        int index = rows(activity, R.id.rowDescription).indexOf(title);
        assertTrue("no row " + title, index >= 0);
        click(activity, index);
    }

    /**
     * Clicks a newly rendered view for that position, so only a click handler set on the row view
     * itself reacts.
     */
    private static void click(SourceActivity activity, int index) {
        ListView list = activity.findViewById(R.id.sourceList);
        list.getAdapter().getView(index, null, list).performClick();
    }

    private MediaRequest played(SourceActivity activity) {
        // getNextStartedActivity removes the intent it returns from the queue, so a later call
        // yields null unless something new was started; the audio check relies on this.
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return TransferState.SINGLETON.getMediaRequest();
    }

    /**
     * Creates empty files, so only the names matter to the browser.
     */
    private File folder(String name, String... files) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        folder.mkdirs();
        for (String file : files) {
            new File(folder, file).createNewFile();
        }
        return folder;
    }

    @Test
    public void browsesAFolderAndPlaysAFileWithThePlaybackTypeOfItsName() throws Exception {
        // Four files of different kinds; the listing checked below shows that notes.txt is left
        // out while the audio file is kept.
        folder("Trips", "trip_180_lr.mp4", "beach.jpg", "notes.txt", "song.mp3");
        SourceActivity activity = open(0);
        assertEquals("Content", activity.getTitle());
        List<String> root = rows(activity, R.id.rowDescription);
        assertEquals("Files", root.get(0));
        // Only the first row and the last five are checked, so any rows between them may vary.
        assertEquals(Arrays.asList("Videos", "Photos", "DLNA/UPNP", "Google Drive", "Recent"), root.subList(root.size() - 5, root.size()));

        click(activity, "Files");
        assertEquals("Root", activity.getTitle());
        click(activity, "Trips");
        // The folder lists its entries in name order: beach, song, then trip.
        assertEquals(Arrays.asList("beach.jpg", "song.mp3", "trip_180_lr.mp4"), rows(activity, R.id.rowDescription));

        click(activity, "trip_180_lr.mp4");
        MediaRequest request = played(activity);
        // The path ends with the folder and file name and points at the real file created above.
        assertTrue(request.getPath().endsWith("Trips/trip_180_lr.mp4"));
        assertTrue(new File(request.getPath()).exists());
        assertEquals(MediaRequest.Type.VIDEO, request.getType());
        assertEquals(MediaRequest.Source.FILE, request.getSource());
        // The _180_lr part of the name maps to DOME_LR here, just as _360_tb maps to SPHERE_TB in
        // the device video test.
        assertEquals(PlaybackType.DOME_LR, request.getPlaybackType());

        // Audio is listed but does not play; Back goes up a folder.
        click(activity, "song.mp3");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Back from inside Trips returns to the storage root, titled Root again.
        activity.onBackPressed();
        assertEquals("Root", activity.getTitle());
    }

    /**
     * The device's MediaStore as the test provides it: one video, no thumbnails.
     */
    public static class Media extends ContentProvider {
        /**
         * Returns a cursor with the caller's projection. Only the video collection gets a row, and
         * its four values fill the projected columns in order, so the query must ask for exactly
         * four columns (MatrixCursor.addRow throws otherwise). Any other URI, thumbnails included,
         * gets an empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                // The values are an id of 7, a display name, a path and a size of 5000000 bytes.
                // The list shows that size as 4 MB: 5000000 / 1048576 is about 4.77, and the
                // fraction is dropped.
                cursor.addRow(new Object[]{7, "clip_360_tb.mp4", "/sdcard/DCIM/clip_360_tb.mp4", 5000000});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void listsAndPlaysADeviceVideo() {
        // Registers Media under the MediaStore authority, so the activity's media queries reach
        // it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        SourceActivity activity = open(0);
        click(activity, "Videos");
        assertEquals("Videos", activity.getTitle());
        assertEquals(Arrays.asList("clip_360_tb.mp4"), rows(activity, R.id.rowDescription));
        assertEquals(Arrays.asList("4 MB"), rows(activity, R.id.rowSubtitle));

        click(activity, "clip_360_tb.mp4");
        MediaRequest request = played(activity);
        assertEquals("/sdcard/DCIM/clip_360_tb.mp4", request.getPath());
        assertEquals(PlaybackType.SPHERE_TB, request.getPlaybackType());
        // Playing from the device video list adds nothing to the recent history.
        assertEquals(0, RecentManager.SINGLETON.getItems().size());
    }

    @Test
    public void recentKeepsOrderAcrossARestartPlaysAgainAndClears() throws Exception {
        // One video and one photo; playing a, then b, then a again checks how a repeat affects the
        // order.
        folder("Seen", "a_360.mp4", "b.jpg");
        SourceActivity activity = open(0);
        click(activity, "Files");
        click(activity, "Seen");
        click(activity, "a_360.mp4");
        click(activity, "b.jpg");
        click(activity, "a_360.mp4");
        activity.finish();

        restart();
        activity = open(0);
        click(activity, "Recent");
        // b comes first and a last. Replaying a kept a single entry for it and moved that entry to
        // the newest end, and the order survived the restart.
        assertEquals(Arrays.asList("b.jpg", "a_360.mp4"), rows(activity, R.id.rowDescription));
        // Each subtitle names the source and the kind of its entry.
        assertEquals(Arrays.asList("Local Photo", "Local Video"), rows(activity, R.id.rowSubtitle));

        click(activity, "b.jpg");
        MediaRequest request = played(activity);
        assertTrue(request.getPath().endsWith("Seen/b.jpg"));
        assertEquals(MediaRequest.Type.PHOTO, request.getType());

        // resetHistory empties the list on screen at once and, as the check after the restart
        // below shows, the stored history as well.
        activity.onMenuItemClick(new RoboMenuItem(R.id.resetHistory));
        assertEquals(0, rows(activity, R.id.rowDescription).size());
        restart();
        assertEquals(0, RecentManager.SINGLETON.getItems().size());
    }

    @Test
    public void settingsListMarksTheChosenBackgroundAndOpensTheWizards() {
        // Manager 2 opens a settings list of three rows.
        SourceActivity activity = open(2);
        assertEquals(Arrays.asList("Backgrounds", "Cleaning", "Global"), rows(activity, R.id.rowDescription));
        click(activity, "Cleaning");
        // The Cleaning row starts an activity with manager 4 instead of opening a sublist in
        // place.
        assertEquals(4, shadowOf(activity).getNextStartedActivity().getIntExtra("manager", -1));

        click(activity, "Backgrounds");
        List<String> titles = rows(activity, R.id.rowDescription);
        // The list has 50 backgrounds; clicking the one at position 5 marks it as chosen.
        assertEquals(50, titles.size());
        click(activity, 5);
        List<String> subtitles = rows(activity, R.id.rowSubtitle);
        for (int i = 0; i < subtitles.size(); i++) {
            // Exactly the clicked row carries the (SELECTED) prefix. The title serves as the
            // failure message, so a wrong row is named.
            assertEquals(titles.get(i), i == 5, subtitles.get(i).startsWith("(SELECTED) "));
        }
    }
}
