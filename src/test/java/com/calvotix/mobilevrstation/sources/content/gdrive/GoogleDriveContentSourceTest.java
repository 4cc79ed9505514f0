/*
 * Runs the Google Drive source against a local DriveServer that serves a TemporaryFolder. setUp
 * builds the folder tree with fixed modification times, points the "gdrive.root" system property
 * at the server, readies the app and empties the shared content stack; tearDown undoes all of
 * this. The main test picks an account through a faked picker result, changes the sort through the
 * settings activity, and plays a video whose URL and headers are used to download the file. It
 * then opens the subfolder, goes back, and disconnects. The helpers read and click rows through
 * the adapter's views while pumping the main looper.
 */
package com.calvotix.mobilevrstation.sources.content.gdrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.GoogleDriveSettingsActivity;
import com.calvotix.mobilevrstation.activities.SourceActivity;
import com.calvotix.mobilevrstation.common.StartUp;
import com.calvotix.mobilevrstation.sources.ContentSourceManagers;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;
import com.calvotix.mobilevrstation.vr.shared.TransferState;
import com.calvotix.stubs.drive.DriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleDriveContentSourceTest {

    private static final String ACCOUNT = "viewer@example.com";

    @Rule
    public TemporaryFolder drive = new TemporaryFolder();

    private DriveServer server;

    @Before
    public void setUp() throws IOException {
        // Sub holds one file, c.png, which is listed only inside Sub; notes.txt in the root is
        // never listed.
        new File(drive.newFolder("Sub"), "c.png").createNewFile();
        Files.write(drive.newFile("a.mp4").toPath(), new byte[]{1, 2, 3});
        drive.newFile("b.jpg").setLastModified(3_000_000_000_000L);
        drive.newFile("notes.txt");
        // Modification times are set after the contents are written, because writing a file or
        // adding one to a folder resets its time. This leaves b.jpg at 3e12 ms, Sub at 2e12 ms and
        // a.mp4 at 1e12 ms.
        new File(drive.getRoot(), "a.mp4").setLastModified(1_000_000_000_000L);
        new File(drive.getRoot(), "Sub").setLastModified(2_000_000_000_000L);
        server = new DriveServer(drive.getRoot(), ACCOUNT);
        // Set before any activity is built, and cleared in tearDown because system properties
        // outlive the test.
        System.setProperty("gdrive.root", server.getRootUrl());
        StartUp.makeReady(RuntimeEnvironment.getApplication(), false);
        // Pops the shared content stack until pop reports false, so each test starts from an empty
        // stack.
        while (ContentSourceManagers.CONTENT.pop()) {
        }
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("gdrive.root");
        while (ContentSourceManagers.CONTENT.pop()) {
        }
        TransferState.SINGLETON.clean();
    }

    @Test
    public void accountListsSortsOpensPlaysAndDisconnects() throws Exception {
        SourceActivity activity = Robolectric.buildActivity(SourceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.sourceList);
        click(list, "Google Drive");
        assertEquals("G-Drive: Root", activity.getTitle().toString());
        // With no stored account, the root shows a single "Account Required" row.
        assertEquals(Arrays.asList("Account Required"), rows(list, 1));

        click(list, "Account Required");
        // The picker is never shown; the test answers its request with the chosen account name.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(picker.intent.getComponent().getClassName().endsWith("ChooseTypeAndAccountActivity"));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        assertEquals(Arrays.asList("Sub", "a.mp4", "b.jpg"), rows(list, 3));
        // The name is kept under "accountName" in the "gdrive" preferences, the same place the
        // second test fills in advance.
        assertEquals(ACCOUNT, activity.getSharedPreferences("gdrive", Context.MODE_PRIVATE).getString("accountName", null));

        // Settings: modified time, descending.
        pick(activity, R.id.settings);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        GoogleDriveSettingsActivity settingsActivity = Robolectric.buildActivity(GoogleDriveSettingsActivity.class, settings.intent).setup().get();
        ((Spinner) settingsActivity.findViewById(R.id.spinnerSortOrder)).setSelection(2);
        ((Spinner) settingsActivity.findViewById(R.id.spinnerSortDirection)).setSelection(1);
        settingsActivity.findViewById(R.id.buttonOK).performClick();
        // Passes the settings activity's own result code and intent back, as the system would on
        // finishing.
        shadowOf(activity).receiveResult(settings.intent, shadowOf(settingsActivity).getResultCode(), shadowOf(settingsActivity).getResultIntent());
        // Descending by modified time: b.jpg (3e12) comes before Sub (2e12), which comes before
        // a.mp4 (1e12).
        assertEquals(Arrays.asList("b.jpg", "Sub", "a.mp4"), rows(list, 3));

        click(list, "a.mp4");
        // Polls without pumping the looper, so the request must be set from another thread; the
        // wait is at most 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && TransferState.SINGLETON.getMediaRequest() == null; i++) {
            Thread.sleep(50);
        }
        MediaRequest request = TransferState.SINGLETON.getMediaRequest();
        // The media URL is the server root plus drive/v3/files, then the file's id, here its name,
        // then ?alt=media.
        assertEquals(server.getRootUrl() + "drive/v3/files/a.mp4?alt=media", request.getPath());
        assertEquals(MediaRequest.Type.VIDEO, request.getType());
        // The authorization header must be "Bearer " followed by the account name.
        assertEquals("Bearer " + ACCOUNT, request.getHeaders().get("authorization"));
        HttpURLConnection media = (HttpURLConnection) new URL(request.getPath()).openConnection();
        // Downloading with the request's own headers must return the three bytes written in setUp.
        request.getHeaders().forEach(media::setRequestProperty);
        try (InputStream in = media.getInputStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }

        click(list, "Sub");
        assertEquals("G-Drive: Sub", activity.getTitle().toString());
        assertEquals(Arrays.asList("c.png"), rows(list, 1));

        activity.onBackPressed();
        // Waits for the root's three rows to load again, since pick reads the config menu of the
        // content source on top of the stack.
        rows(list, 3);
        pick(activity, R.id.disconnect);
        assertEquals(Arrays.asList("Account Required"), rows(list, 1));
    }

    @Test
    public void refusedAccountGivesTheErrorTile() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("gdrive", Context.MODE_PRIVATE).edit()
                .putString("accountName", "stranger@example.com").commit();
        SourceActivity activity = Robolectric.buildActivity(SourceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.sourceList);
        click(list, "Google Drive");
        // The server refuses an account it was not made for, so the only row is an error whose
        // title starts with "401 Unauthorized".
        assertTrue(rows(list, 1).get(0).startsWith("401 Unauthorized"));
        TextView subtitle = list.getAdapter().getView(0, null, list).findViewById(R.id.rowSubtitle);
        assertEquals("Press to try again", subtitle.getText().toString());
    }

    /**
     * The rows' titles as shown, once the list holds the expected count of rows that are not
     * "Loading" (or after 5 s).
     */
    private static List<String> rows(ListView list, int expected) throws InterruptedException {
        // Each pass pumps the main looper, rebuilds every row view, and stops once the count
        // matches and no row reads "Loading". After 100 passes of 50 ms it returns whatever it
        // read last.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            rows.clear();
            for (int row = 0; row < list.getAdapter().getCount(); row++) {
                TextView title = list.getAdapter().getView(row, null, list).findViewById(R.id.rowDescription);
                rows.add(title.getText().toString());
            }
            if (rows.size() == expected && !rows.contains("Loading")) {
                break;
            }
            Thread.sleep(50);
        }
        return rows;
    }

    private static void click(ListView list, String title) throws InterruptedException {
        // Waits only for "Loading" rows to clear, whatever their count, then clicks the row whose
        // title matches.
        List<String> rows = rows(list, list.getAdapter().getCount());
        list.getAdapter().getView(rows.indexOf(title), null, list).performClick();
        // Runs the work the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks an item of the config menu, as the popup that configTouched shows does.
     */
    private static void pick(SourceActivity activity, int id) {
        // Builds the popup but never shows it; the menu is inflated from the top source's config
        // menu id, and the item goes straight to onMenuItemClick.
        PopupMenu popup = new PopupMenu(activity, activity.findViewById(R.id.configButton));
        popup.getMenuInflater().inflate(ContentSourceManagers.CONTENT.peek().getConfigMenuId(), popup.getMenu());
        activity.onMenuItemClick(popup.getMenu().findItem(id));
    }
}
