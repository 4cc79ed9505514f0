/*
 * Robolectric tests that take the app from its launcher entry, through the splash screen, to the
 * main menu, and check the menu's rows and what tapping them starts. launch() builds the splash
 * from a launcher intent and pumps the main looper until the splash starts its next activity. It
 * then builds MainActivity from that very intent, so the menu is created the way the splash hands
 * over. rows() and clickRow() read and tap the menu's ListView through its adapter.
 * PurchaseManager.PURCHASED is static and outlives a test, so tearDown empties it after every test
 * and one test's purchase cannot change another test's menu.
 */
package com.calvotix.mobilevrstation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.MainMenuItem;
import com.calvotix.mobilevrstation.activities.utils.PurchaseManager;
import com.calvotix.mobilevrstation.profile.ProfileManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        PurchaseManager.PURCHASED.clear();
    }

    /**
     * The launcher opens the splash, whose timer moves on to the main menu once startup is done.
     */
    static ActivityController<MainActivity> launch() throws InterruptedException {
        // ACTION_MAIN with the launcher category is the pair the system sends when the app icon is
        // tapped, so the splash takes its normal startup path.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        Intent next = null;
        // Polls at most 40 rounds. Each round sleeps 100 ms of real time for background startup
        // and idles the main looper by 200 ms of scheduled time for the splash timer, which gives
        // the hand-over about 4 s of wall time.
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            next = shadowOf(welcome).getNextStartedActivity();
        }
        // If the splash started nothing within the rounds, next is still null and this line fails
        // with a NullPointerException instead of an assertion message.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, so the menu's list is filled before rows() reads
        // it.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void leavingTheSplashEarlyStartsNoMainMenu() throws InterruptedException {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The splash goes through pause, stop and destroy at once, before its timer can fire.
        welcome.pause().stop().destroy();
        // The real sleep and the looper idle give any pending timer or startup work the chance to
        // run, so the null below shows that a destroyed splash starts nothing.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }

    /**
     * Keeps only the descriptions of ITEM rows and skips the other MainMenuItem types, so tests
     * can check for a title without knowing its position.
     */
    static List<String> rows(MainActivity activity) {
        ListView list = activity.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MainMenuItem item = (MainMenuItem) list.getAdapter().getItem(i);
            if (item.type == MainMenuItem.Type.ITEM) {
                rows.add(item.description);
            }
        }
        return rows;
    }

    @Test
    public void launcherReachesMainMenuWhosePlayerRowFollowsPremium() throws InterruptedException {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        List<String> rows = rows(activity);
        assertTrue(rows.contains(activity.getString(R.string.title_nav_player)));
        assertTrue(rows.contains(activity.getString(R.string.title_nav_browse)));
        assertTrue(rows.contains(activity.getString(R.string.title_nav_twitter)));

        // The purchase alone is not enough for the test: the pause and resume cycle is what the
        // assertion relies on to show the premium player title.
        PurchaseManager.purchase("mvrs.premium");
        controller.pause().resume();
        assertTrue(rows(activity).contains(activity.getString(R.string.title_nav_player_premium)));
    }

    @Test
    public void rowClicksOpenTheirActivityOrLink() throws InterruptedException {
        MainActivity activity = launch().get();
        ListView list = activity.findViewById(R.id.listView);
        List<String> rows = rows(activity);

        clickRow(list, activity.getString(R.string.title_nav_browse));
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(SourceActivity.class.getName(), browse.getComponent().getClassName());
        // The default of -1 makes a missing "manager" extra fail this check, as it would any value
        // but 0.
        assertEquals(0, browse.getIntExtra("manager", -1));

        clickRow(list, activity.getString(R.string.title_nav_guidebook));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://links.example/app-guide"), link.getData());
    }

    @Test
    public void theProfileRowShowsANameGivenInTheProfileScreens() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_MULTICAST_STATE, Manifest.permission.WAKE_LOCK);
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();

        // The profile row is found by the selected profile's current name, and clicking it opens
        // the profile screens. After the rename and a resume, the menu is expected to show the new
        // name.
        clickRow(activity.findViewById(R.id.listView), ProfileManager.SINGLETON.getSelected().getName());
        ProfileManager.SINGLETON.getSelected().setName("Cinema");
        controller.pause().resume();
        assertTrue(rows(activity).contains("Cinema"));
    }

    /**
     * Taps the first row whose description equals title by building its view with getView and
     * calling performClick, so the listener the adapter sets on that view runs. It fails with an
     * AssertionError that names the title when no row matches.
     */
    private static void clickRow(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MainMenuItem item = (MainMenuItem) list.getAdapter().getItem(i);
            if (title.equals(item.description)) {
                list.getAdapter().getView(i, null, list).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
