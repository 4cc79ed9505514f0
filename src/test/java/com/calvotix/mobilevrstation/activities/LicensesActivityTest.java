/*
 * Walks from the main menu to the credits list and into two license pages, checking the row count,
 * one row's title and each page's text. Each screen is built from the intent the previous one
 * started, read through getNextStartedActivity.
 */
package com.calvotix.mobilevrstation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.MainMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicensesActivityTest {

    @Test
    public void creditsRowOpensTheListAndEachRowItsText() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.listView);
        // The credits row is found by its info text, not by its position in the menu.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("Who, what...".equals(((MainMenuItem) menu.getAdapter().getItem(i)).info)) {
                // The view is freshly built and never attached to the list, so the click works
                // only if the adapter sets the listener in getView.
                menu.getAdapter().getView(i, null, menu).performClick();
            }
        }
        LicensesActivity licenses = Robolectric.buildActivity(LicensesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Credits", licenses.getTitle().toString());

        ListView list = licenses.findViewById(R.id.list);
        assertEquals(9, list.getAdapter().getCount());
        // Row 7: com.google.guava
        android.view.View row = list.getAdapter().getView(7, null, list);
        assertEquals("com.google.guava", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();

        // Takes the intent the row click started; the second page below reads the next one the
        // same way.
        Intent detail = shadowOf(licenses).getNextStartedActivity();
        LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, detail).setup().get();
        String text = ((TextView) license.findViewById(R.id.text)).getText().toString();
        // The text is passed as the failure message, so a failing run shows what the page held.
        assertTrue(text, text.startsWith("com.google.guava") && text.contains("Apache License"));

        // Row 6: org.fourthline.cling shows its own text.
        list.getAdapter().getView(6, null, list).performClick();
        license = Robolectric.buildActivity(LicenseActivity.class, shadowOf(licenses).getNextStartedActivity()).setup().get();
        text = ((TextView) license.findViewById(R.id.text)).getText().toString();
        assertTrue(text, text.startsWith("org.fourthline.cling") && text.contains("Cling"));
    }
}
