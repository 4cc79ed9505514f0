/*
 * Robolectric tests of QuestionActivity, the list-driven wizard screens. The screens are opened
 * either by tapping a main-menu row, found by its info line, or by starting the activity with a
 * MANAGER extra. Tests tap rows by their visible text and answer text prompts through the latest
 * AlertDialog. They then check the process-wide ProfileManager, TransferState and RecentManager,
 * the saved profiles file in the files folder, or the activity the wizard starts next. setUp
 * clears ProfileManager's private initialized flag and the transfer state before building a fresh
 * main menu, and tearDown clears the transfer state again, since these singletons last across
 * tests.
 */
package com.calvotix.mobilevrstation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.MainMenuItem;
import com.calvotix.mobilevrstation.activities.utils.PermissionCenter;
import com.calvotix.mobilevrstation.profile.ProfileController;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentItem;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentManager;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentType;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The wizards as the main menu opens them: permissions, profile, profiles, stream, cleaning and
 * the headset choice.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    /**
     * Kept so tests can pause and resume the menu, which is how they make it show changed rows.
     */
    private ActivityController<MainActivity> mainController;

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The profile list is process-wide; start each test from a fresh default profile.
        Field initialized = ProfileManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(ProfileManager.SINGLETON, false);
        // Clearing first means a media request left by another test cannot be taken for the one
        // the stream test checks.
        TransferState.SINGLETON.clean();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    @After
    public void tearDown() {
        TransferState.SINGLETON.clean();
    }

    /** Clicks the main menu row whose info line is given and returns the started intent. */
    private Intent mainRow(String info) {
        ListView list = main.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by their info line, not their title, because titles such as the
            // profile name change between tests.
            if (info.equals(((MainMenuItem) list.getAdapter().getItem(i)).info)) {
                list.getAdapter().getView(i, null, list).performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // A null result means no row has that info line, which tests use to show that a row has
        // gone.
        return null;
    }

    private QuestionActivity open(String info) {
        return Robolectric.buildActivity(QuestionActivity.class, mainRow(info)).setup().get();
    }

    private static List<String> rows(QuestionActivity activity) {
        ListView list = activity.findViewById(R.id.questionList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's view is built with getView. Wizard rows show their text either in rowText
            // or in rowDescription, and rows with neither count as an empty string, so list
            // positions still match adapter positions.
            TextView text = list.getAdapter().getView(i, null, list).findViewById(R.id.rowText);
            if (text == null) {
                text = list.getAdapter().getView(i, null, list).findViewById(R.id.rowDescription);
            }
            rows.add(text == null ? "" : text.getText().toString());
        }
        return rows;
    }

    private static void click(QuestionActivity activity, int textId) {
        click(activity, activity.getString(textId));
    }

    private static void click(QuestionActivity activity, String text) {
        // When several rows share the text, the last one is tapped.
        int i = rows(activity).lastIndexOf(text);
        assertTrue("no row " + text + " in " + rows(activity), i >= 0);
        ListView list = activity.findViewById(R.id.questionList);
        list.getAdapter().getView(i, null, list).performClick();
    }

    private static void answerPrompt(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the answer posted to the main looper before the test reads the
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void permissionsWizardRequestsEachMissingOneThenIsDone() {
        QuestionActivity activity = open("Click me, fix issues");
        List<String> rows = rows(activity);
        // Before any grant, every permission PermissionCenter knows about is expected to have its
        // own row.
        for (PermissionCenter.PermissionItem item : PermissionCenter.getPermissions().values()) {
            assertTrue(rows.contains(activity.getString(item.getText1())));
        }
        click(activity, R.string.permission_i_internet);
        // Tapping the internet row is expected to request INTERNET on its own, as the first
        // requested permission.
        assertEquals(Manifest.permission.INTERNET, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        String[] all = PermissionCenter.getPermissions().keySet().toArray(new String[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(all);
        // Once all are granted in the shadow, the result callback is expected to shrink the list
        // to just the notifications heading and All Done.
        activity.onRequestPermissionsResult(1, all, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(activity.getString(R.string.question_header_notifications), "All Done"), rows(activity));
        assertEquals(2, ((ListView) activity.findViewById(R.id.questionList)).getCount());
        click(activity, "All Done");
        assertTrue(activity.isFinishing());
        // The resume makes the menu rebuild its rows, and the fix-issues row is expected to be
        // gone now that nothing is missing.
        mainController.pause().resume();
        assertNull(mainRow("Click me, fix issues"));
    }

    @Test
    public void renameRefusesAnEmptyNameAndSavesAGoodOne() throws Exception {
        QuestionActivity activity = open("Modify the active profile");
        click(activity, "Default");
        // A name of only spaces is refused, and the profile row still reads Default.
        answerPrompt("   ");
        assertTrue(rows(activity).contains("Default"));
        click(activity, "Default");
        // The accepted name is trimmed and its inner spaces collapsed, giving "Living room".
        answerPrompt("  Living   room ");
        click(activity, R.string.profile_action_save);

        assertTrue(activity.isFinishing());
        assertEquals("Living room", ProfileManager.SINGLETON.getSelected().getName());
        // The name is expected in the profiles file only after the save row is tapped.
        assertTrue(profilesJson().contains("\"name\":\"Living room\""));
    }

    @Test
    public void profilesNewFavouriteAndDelete() {
        QuestionActivity profiles = open("Manage all profiles");
        click(profiles, R.string.profiles_new);
        click(profiles, R.string.profile_action_favorite);
        click(profiles, R.string.profile_action_save);
        // A new profile saved as a favourite makes two profiles, with the new one second and
        // marked favourite.
        assertEquals(2, ProfileManager.SINGLETON.getProfileStates().size());
        assertTrue(ProfileManager.SINGLETON.getProfileStates().get(1).isFavorite());

        QuestionActivity profile = open("Modify the active profile");
        // Deleting the active profile takes two taps, delete and then confirm. The remaining
        // profile becomes the selected one.
        click(profile, R.string.profile_action_delete);
        click(profile, R.string.profile_action_confirm);
        assertEquals("New Profile", ProfileManager.SINGLETON.getSelected().getName());
        assertEquals(1, ProfileManager.SINGLETON.getProfileStates().size());
        // Opened again, the page shows its menu, not the confirmation.
        assertTrue(rows(open("Modify the active profile")).contains(profile.getString(R.string.profile_action_save)));
    }

    @Test
    public void advancedOptionChangePersistsAfterSave() throws Exception {
        QuestionActivity activity = open("Modify the active profile");
        click(activity, R.string.profile_action_advanced);
        // The device option row starts ProfileSetActivity instead of changing the option inside
        // the wizard.
        click(activity, R.string.option_device_title);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ProfileSetActivity set = Robolectric.buildActivity(ProfileSetActivity.class, intent).setup().get();
        ListView options = set.findViewById(R.id.listView);
        Spinner clickMode = options.getAdapter().getView(0, null, options).findViewById(R.id.input);
        // The first option row's spinner is moved to entry 1, and the idle lets the change reach
        // the profile before that screen is finished.
        clickMode.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        set.finish();

        // Going back returns from the advanced page to the profile's menu, where the save row is.
        activity.onBackPressed();
        click(activity, R.string.profile_action_save);
        ProfileManager.SINGLETON.startProfile();
        assertEquals(1, ProfileManager.SINGLETON.getIntValue(ProfileController.KEY_DEVICE_CLICK));
        // The saved file is expected to hold the option as an INTEGER entry with the value 1.
        assertTrue(profilesJson().contains("{\"id\":300,\"type\":\"INTEGER\",\"value\":\"1\"}"));
    }

    @Test
    public void streamHandsTheRequestToThePlayer() {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Text copied to the clipboard is expected as the stream page's first row, before any URL
        // is typed.
        clipboard.setPrimaryClip(ClipData.newPlainText("url", "http://media.example/copied.mp4"));
        QuestionActivity activity = open("Stream content");
        assertEquals("http://media.example/copied.mp4", rows(activity).get(0));
        click(activity, R.string.stream_change_url);
        // The typed URL, with spaces around it, is expected back trimmed in the request.
        answerPrompt(" http://media.example/videos/holiday-3d.mp4 ");
        // The left-right 3D choice is expected to give a FLAT_LR playback type, to add the URL as
        // the newest recent item and to start PlayerActivity.
        click(activity, R.string.stream_stream_3dlr);

        MediaRequest request = TransferState.SINGLETON.getMediaRequest();
        assertEquals("http://media.example/videos/holiday-3d.mp4", request.getPath());
        assertEquals(PlaybackType.FLAT_LR, request.getPlaybackType());
        List<RecentItem> recent = RecentManager.SINGLETON.getItems();
        assertEquals(request.getPath(), recent.get(recent.size() - 1).getUrl());
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cleaningEmptiesRecent() {
        RecentManager.SINGLETON.addItem("clip", "http://media.example/clip.mp4", RecentType.REMOTE_VIDEO);
        // The cleaning wizard is opened straight from its MANAGER extra value, because no menu row
        // is used here.
        Intent intent = new Intent(main, QuestionActivity.class).putExtra(QuestionActivity.MANAGER, 4);
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        click(activity, R.string.question_button_clear_states);
        assertTrue(RecentManager.SINGLETON.getItems().isEmpty());
        // After clearing, the recent list is empty and a dialog is left showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void headsetChoiceRoutesThePlayerRow() {
        Intent intent = new Intent(main, QuestionActivity.class).putExtra(QuestionActivity.MANAGER, 5);
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        // The two headset choices switch which activity the Enter virtual reality menu row starts.
        // mainRow is asked again after each choice so the current routing is read.
        click(activity, R.string.global_value_daydream);
        assertEquals(DaydreamActivity.class.getName(), mainRow("Enter virtual reality").getComponent().getClassName());
        click(activity, R.string.global_value_cardboard);
        assertEquals(PlayerActivity.class.getName(), mainRow("Enter virtual reality").getComponent().getClassName());
    }

    private String profilesJson() throws Exception {
        // Reads the whole profiles file that saving writes in the app's files folder, as text in
        // the platform's default charset.
        return new String(Files.readAllBytes(new File(main.getFilesDir(), ".profiles.json").toPath()));
    }
}
