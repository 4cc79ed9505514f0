/*
 * Launches the main screen, prints its title and rows to standard output, then renders its window
 * to a PNG. The decor view is measured and laid out by hand at 480 by 1600 pixels and drawn into a
 * bitmap of the same size.
 */
package com.calvotix.mobilevrstation.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as the launcher does (README: mvn -B test -Dtest=StartApp):
 * prints the main menu's rows and saves that screen as target/main-menu.png. Not part of the
 * test run, which takes only *Test classes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = MainActivityTest.launch().get();
        System.out.println(activity.getTitle());
        for (String row : MainActivityTest.rows(activity)) {
            System.out.println("  " + row);
        }
        View screen = activity.getWindow().getDecorView();
        // Exact specs force the 480 by 1600 size whatever the view asks for; without measure and
        // layout the view has no size and draws nothing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 1600);
        Bitmap bitmap = Bitmap.createBitmap(480, 1600, Bitmap.Config.ARGB_8888);
        // Drawing yields real pixels only because the class runs in NATIVE graphics mode.
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there; PNG
        // ignores the quality value of 100.
        try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
