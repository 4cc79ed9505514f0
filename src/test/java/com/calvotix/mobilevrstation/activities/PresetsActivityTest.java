/*
 * Robolectric tests of the presets list screen and the single-preset editor. Each test checks that
 * a new preset, an edit, a delete, a single reset or a full reset is written out, by building a
 * second PresetManager through its private constructor and reading the saved file back. Android
 * creates list rows only for what is on screen, so lay() runs pending main-looper work and lays
 * the whole window out 8000 pixels tall. Every row then exists as a child and can be found by its
 * label or description text and clicked directly. The second child of the list's parent is used as
 * the screen's button, and menus are read from the latest popup window or alert dialog.
 */
package com.calvotix.mobilevrstation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.common.StartUp;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinition;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionFill;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionMode;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionType;
import com.calvotix.mobilevrstation.vr.presets.PresetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PresetsActivityTest {

    /**
     * The manager is a static singleton that outlives each test: it is pointed at this test's
     * files folder and emptied of other tests' presets.
     */
    @Before
    public void start() throws Exception {
        Field initialized = PresetManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // The flag is cleared by reflection because it is private, and makeReady then sets the
        // singleton up again for this test's application.
        initialized.setBoolean(PresetManager.SINGLETON, false);
        StartUp.makeReady(RuntimeEnvironment.getApplication(), false);
        PresetManager.SINGLETON.reset();
    }

    @Test
    public void newPresetIsSavedAndReadBackAfterARestart() throws Exception {
        PresetsActivity presets = Robolectric.buildActivity(PresetsActivity.class).setup().get();
        // The New preset option starts the editor. The default of 0 in getIntExtra makes a missing
        // identifier fail, and -1 is what the list is expected to send for a new preset.
        chooseOption(presets, R.id.newPreset);
        Intent next = shadowOf(presets).getNextStartedActivity();
        assertEquals(-1, next.getIntExtra(PresetActivity.PRESET_IDENTIFIER, 0));

        PresetActivity editor = Robolectric.buildActivity(PresetActivity.class, next).setup().get();
        // The editor has to be laid out before rows can be found, since row() only searches
        // children that already exist.
        ListView list = lay(editor);
        ((TextView) row(list, editor.getString(R.string.preset_name)).findViewById(R.id.input)).setText(" My  Cylinder ");
        ((Spinner) row(list, editor.getString(R.string.preset_projection)).findViewById(R.id.input)).setSelection(5);
        // The screen is laid out again after the spinner change, so the Scale row is looked up in
        // rows built for the chosen projection.
        list = lay(editor);
        // One tap on the increase button is expected to give a scale of 1.05 in the saved preset.
        row(list, "Scale").findViewById(R.id.increase).performClick();
        ((ViewGroup) list.getParent()).getChildAt(1).performClick();
        // The second child of the list's parent is tapped as the save button, and saving finishes
        // the editor.
        assertTrue(editor.isFinishing());

        PresetDefinition saved = null;
        // The name typed as " My  Cylinder " is expected back trimmed and with the double space
        // collapsed, as "My Cylinder". If no preset has that name, saved stays null and the next
        // line fails with a NullPointerException.
        for (PresetDefinition definition : restart().getDefinitions()) {
            if (definition.getName().equals("My Cylinder")) {
                saved = definition;
            }
        }
        // User presets are expected to get identifiers above 1000, and spinner entry 5 is expected
        // to map to the Cylinder projection key.
        assertTrue(saved.getIdentifier() > 1000);
        assertEquals("Cylinder", saved.getProjectionKey());
        assertEquals("1.05", saved.getAttribute("sc").getTextValue());
    }

    @Test
    public void userPresetIsDeletedAndBuiltInIsReset() throws Exception {
        PresetManager pm = PresetManager.SINGLETON;
        // getNextIndex supplies the identifier for the user preset, which is what makes its menu
        // offer Delete.
        pm.put(new PresetDefinition("Mine", pm.getNextIndex(), "Plane", PresetDefinitionType.Common, PresetDefinitionFill.Adapt, PresetDefinitionMode.FLAT));
        PresetDefinition changed = pm.getBuiltInPreset(PresetManager.PRESET_PLANE);
        changed.setName("Changed");
        // The built-in plane, renamed and put back, counts as changed, and its menu offers Reset
        // instead of Delete.
        pm.put(changed);
        PresetsActivity presets = Robolectric.buildActivity(PresetsActivity.class).setup().get();

        AlertDialog menu = longPress(presets, "Mine");
        // items() joins the dialog's entries with a trailing bar each, so two entries read
        // "Edit|Delete|". clickOnItem(1) then picks the second entry.
        assertEquals("Edit|Delete|", items(menu));
        shadowOf(menu).clickOnItem(1);
        menu = longPress(presets, "Changed");
        assertEquals("Edit|Reset|", items(menu));
        shadowOf(menu).clickOnItem(1);

        assertFalse(names(presets).contains("Mine"));
        assertTrue(names(presets).contains("Plane (2D)"));
        // The reset is expected to be saved as well as shown: a freshly read manager reports the
        // plane's built-in name.
        assertEquals("Plane (2D)", restart().getPreset(PresetManager.PRESET_PLANE).getName());
        // Once the user preset is gone and the plane is reset, the reread file is expected to hold
        // 36 definitions.
        assertEquals(36, restart().getDefinitions().size());
    }

    @Test
    public void resetAllDropsUserPresetsAndRestoresBuiltIns() throws Exception {
        PresetManager pm = PresetManager.SINGLETON;
        int mine = pm.getNextIndex();
        pm.put(new PresetDefinition("Mine", mine, "Plane", PresetDefinitionType.Common, PresetDefinitionFill.Adapt, PresetDefinitionMode.FLAT));
        // The rename goes straight to the live definition without put, and the full reset below is
        // still expected to restore the built-in name.
        pm.getPreset(PresetManager.PRESET_PLANE).setName("Changed");
        PresetsActivity presets = Robolectric.buildActivity(PresetsActivity.class).setup().get();
        assertTrue(names(presets).contains("Mine"));

        chooseOption(presets, R.id.resetPresets);
        assertFalse(names(presets).contains("Mine"));
        assertTrue(names(presets).contains("Plane (2D)"));
        // After the full reset, a freshly read manager has no preset with the user preset's
        // identifier.
        assertNull(restart().getPreset(mine));
    }

    @Test
    public void bigPlaneIsWiderThanThePlainPlane() {
        assertEquals("80", widthShownFor(PresetManager.PRESET_PLANE_BIG));
        assertEquals("50", widthShownFor(PresetManager.PRESET_PLANE));
    }

    /**
     * Opens the editor on one built-in preset by its identifier and returns the text of its Width
     * row's value view.
     */
    private static String widthShownFor(int preset) {
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), PresetActivity.class)
                .putExtra(PresetActivity.PRESET_IDENTIFIER, preset);
        PresetActivity editor = Robolectric.buildActivity(PresetActivity.class, edit).setup().get();
        return ((TextView) row(lay(editor), "Width").findViewById(R.id.value)).getText().toString();
    }

    /**
     * A new process: a second manager reads the file the app wrote.
     */
    private static PresetManager restart() throws Exception {
        // The no-argument constructor is private to the singleton and is opened by reflection.
        // init then loads from the same application's files, so only saved data is seen.
        Constructor<PresetManager> constructor = PresetManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        PresetManager fresh = constructor.newInstance();
        fresh.init(RuntimeEnvironment.getApplication());
        return fresh;
    }

    /**
     * Runs pending work, then lays the screen out tall enough that every list row is a child.
     */
    private static ListView lay(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // Two passes are made because work posted while the first layout runs, such as adapter
        // updates, is only idled and laid out in the second.
        for (int pass = 0; pass < 2; pass++) {
            shadowOf(Looper.getMainLooper()).idle();
            // An exact width of 480 and height of 8000 force a size the ListView accepts, and the
            // large height means no row is left off screen.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 8000);
        }
        return activity.findViewById(R.id.listView);
    }

    /**
     * The row whose label (editor) or description (list) reads text.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Editor rows have a label view and list rows have only a description view, so the id
            // searched for depends on which one the row contains. contentEquals compares the
            // CharSequence text as shown.
            TextView label = row.findViewById(row.findViewById(R.id.label) != null ? R.id.label : R.id.rowDescription);
            if (text.contentEquals(label.getText())) {
                return row;
            }
        }
        // Only children are searched, so a row that has not been laid out is reported here as
        // missing.
        throw new AssertionError("no row " + text);
    }

    private static String items(AlertDialog menu) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < shadowOf(menu).getAdapter().getCount(); i++) {
            // Each adapter item's string form is followed by a bar, giving a single string that a
            // test compares as a whole.
            items.append(shadowOf(menu).getAdapter().getItem(i)).append('|');
        }
        return items.toString();
    }

    private static String names(PresetsActivity activity) {
        ListView list = lay(activity);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Joining all descriptions with bars lets tests check for a name with contains on one
            // string.
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.rowDescription)).getText()).append('|');
        }
        return names.toString();
    }

    private static AlertDialog longPress(PresetsActivity activity, String name) {
        ListView list = lay(activity);
        // The long press is simulated on the row found by name. The menu it opens is then read as
        // the latest AlertDialog.
        list.showContextMenuForChild(row(list, name));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Taps the Options button and picks an entry of its popup menu.
     */
    private static void chooseOption(PresetsActivity activity, int itemId) {
        ListView list = lay(activity);
        ((ViewGroup) list.getParent()).getChildAt(1).performClick();
        // The Options popup's content view is taken as a ListView whose adapter items are
        // MenuItems, so the entry is matched by its item id.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                // The entry is clicked by position, with the position doubling as its id and no
                // view passed.
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no option " + itemId);
    }
}
