/*
 * Opens the VR player from the main menu and steers it. frame advances the main looper by one
 * frame of time after a short real sleep, runUntil repeats frames until a condition holds, and
 * gazeAndTap sets a head pose and then sends a touch. Inspection reaches into the player by
 * reflection: the area's scene manager, media manager, display map and icon bar. controller is set
 * by enterVr and used by every later call, so enterVr or enterPlayer must come first.
 */
package com.calvotix.mobilevrstation.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.MainMenuItem;
import com.calvotix.mobilevrstation.common.StartUp;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.vr.displays.MessageDisplay;
import com.calvotix.mobilevrstation.vr.displays.PlayerDisplay;
import com.calvotix.mobilevrstation.vr.manager.MediaManager;
import com.calvotix.mobilevrstation.vr.nodes.components.BlockIconNode;
import com.calvotix.mobilevrstation.vr.scenes.SceneManager;
import com.calvotix.mobilevrstation.vr.scenes.WelcomeScene;
import com.google.vr.sdk.base.GvrView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Drives VR as a user does: the head pose aims the gaze, a touch on the view is the trigger. The
 * frame clock is real time. Storage may be read and the comfort notice was read, so the first run
 * shows only its welcome. The profile list is process-wide, so each driver starts from a fresh
 * default profile.
 */
class VrDriver {

    /**
     * Null until enterVr runs, so close and the inspection helpers need a VR entry first.
     */
    ActivityController<? extends PlayerActivity> controller;

    VrDriver() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        preferences().edit().putBoolean("comfortWarning", true).commit();
        // Clearing initialized makes the next StartUp.makeReady build the profile list again
        // instead of reusing the one from earlier tests.
        ReflectionHelpers.setField(ProfileManager.SINGLETON, "initialized", false);
    }

    /**
     * Sets a value of the selected profile, as the profile editor does; entering VR applies it.
     */
    void profile(int key, int value) {
        // makeReady runs first so the selected profile exists before it is changed; call this
        // before entering VR, because entry is when the value is applied.
        StartUp.makeReady(RuntimeEnvironment.getApplication(), false);
        ProfileManager.SINGLETON.getSelected().setInt(key, value);
    }

    void close() {
        // Ends the player's lifecycle; it needs the controller set by enterVr.
        controller.pause().stop().destroy();
    }

    /**
     * The main menu's player row starts the VR player: Daydream's when the Global wizard chose it.
     */
    PlayerActivity enterVr() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listView);
        // Clicks every row whose text is either player title. If none matches, no activity is
        // started and the intent below is null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MainMenuItem item = (MainMenuItem) list.getAdapter().getItem(i);
            if (main.getString(R.string.title_nav_player).equals(item.description)
                    || main.getString(R.string.title_nav_player_premium).equals(item.description)) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started component decides the class: DaydreamActivity when the intent names it,
        // plain PlayerActivity otherwise.
        Class<? extends PlayerActivity> player = DaydreamActivity.class.getName().equals(intent.getComponent().getClassName())
                ? DaydreamActivity.class : PlayerActivity.class;
        // The menu's own intent is reused, so the player receives any extras the menu put into it.
        controller = Robolectric.buildActivity(player, intent).setup();
        return controller.get();
    }

    /**
     * Straight to the overlay: the intro has played in this process and the first-run pages were read.
     */
    PlayerActivity enterPlayer() throws InterruptedException {
        // SKIP is static, so it stays set for later drivers in this process.
        WelcomeScene.SKIP = true;
        preferences().edit().putBoolean("firstTime", false).commit();
        PlayerActivity activity = enterVr();
        runUntilTop("Player");
        return activity;
    }

    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mvrs", Context.MODE_PRIVATE);
    }

    void frame() throws InterruptedException {
        // The real sleep gives work off the main thread time to progress; idleFor then moves the
        // main looper clock 16 ms, about one 60 Hz frame, and runs what became due.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    void runUntilTop(String scene) throws InterruptedException {
        runUntil(scene, () -> scenes().topIs(scene));
    }

    void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The limit is thirty seconds of wall time. Each failed check runs one frame, and the
        // deadline turns a hang into a failure that names what was awaited.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("no " + what, System.currentTimeMillis() < end);
            frame();
        }
    }

    /**
     * Turns the head to the point, as the head sensor would report it, rests there a moment, longer
     * than the trigger's reset window, then touches the viewer.
     */
    void gazeAndTap(float x, float y, float z) throws InterruptedException {
        float[] headView = new float[16];
        // Builds a look-at matrix from the origin toward the point, with +Y as up, and uses it as
        // the head view.
        Matrix.setLookAtM(headView, 0, 0f, 0f, 0f, x, y, z, 0f, 1f, 0f);
        GvrView view = controller.get().getGvrView();
        view.setHeadView(headView);
        // A frame before and after the 150 ms rest lets the new pose settle on its target.
        frame();
        Thread.sleep(150);
        frame();
        // Only a DOWN event at 0,0 is sent, with no UP; that single event is the trigger.
        view.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 0f, 0f, 0));
        frame();
    }

    /**
     * Aims a little above the node's centre, off the diagonal its two triangles share.
     */
    void gazeAndTap(BaseNode node) throws InterruptedException {
        // OpenGL matrices are column-major, so elements 12, 13 and 14 hold the translation, which
        // is the node's centre in world space. Raising y by 0.01 keeps the gaze ray off the shared
        // diagonal.
        float[] model = getField(node, "modelMatrix");
        gazeAndTap(model[12], model[13] + 0.01f, model[14]);
    }

    SceneManager scenes() {
        // Both managers live in the player's private area field and are read by field name, so
        // renaming either field breaks these helpers.
        return getField(getField(controller.get(), "area"), "sceneManager");
    }

    MediaManager media() {
        return getField(getField(controller.get(), "area"), "mediaManager");
    }

    <T> T display(Class<T> type) {
        // displayMap is keyed by class; a display that is absent casts to null.
        Map<Class<?>, ?> displays = getField(scenes(), "displayMap");
        return type.cast(displays.get(type));
    }

    String title() {
        // Returns the text currently on the message display's title node.
        return getField(getField(display(MessageDisplay.class), "titleNode"), "text");
    }

    BlockIconNode icon(BlockIconNode.Icons icon) {
        // Searches the icon bar's shelf linearly by icon index; an icon not found there fails with
        // an AssertionError that names it.
        for (BaseNode node : display(PlayerDisplay.class).getIconBar().getShelf().getChildren()) {
            if (node instanceof BlockIconNode && ((BlockIconNode) node).getIconIndex() == icon.getIndex()) {
                return (BlockIconNode) node;
            }
        }
        throw new AssertionError("no icon " + icon);
    }
}
