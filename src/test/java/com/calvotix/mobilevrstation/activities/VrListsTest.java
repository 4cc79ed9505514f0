/*
 * Each test enters the player overlay through VrDriver, opens a list from an icon on the bar, and
 * moves through it by gazing at tiles and controls and tapping. Tiles are found by their quick
 * index on the select display's preview row, and the highlighted title is read from the top scene.
 * Results are checked on the process-wide singletons and, by reflection, on the player and its
 * media manager. Background and content state are reset around each test because those singletons
 * outlive a test.
 */
package com.calvotix.mobilevrstation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Environment;

import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.mobilevrstation.activities.utils.FakeEye;
import com.calvotix.mobilevrstation.sources.ContentSourceManagers;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentItem;
import com.calvotix.mobilevrstation.sources.content.recent.manager.RecentManager;
import com.calvotix.mobilevrstation.vr.displays.SelectDisplay;
import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;
import com.calvotix.mobilevrstation.vr.manager.MediaManager;
import com.calvotix.mobilevrstation.vr.media.ImageMediaItem;
import com.calvotix.mobilevrstation.vr.nodes.components.BackgroundNode;
import com.calvotix.mobilevrstation.vr.nodes.components.BlockIconNode;
import com.calvotix.mobilevrstation.vr.nodes.components.MediaNode;
import com.calvotix.mobilevrstation.vr.nodes.components.PreviewImageNode;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinition;
import com.calvotix.mobilevrstation.vr.presets.PresetManager;
import com.calvotix.mobilevrstation.vr.scenes.AbstractScene;
import com.calvotix.mobilevrstation.vr.shared.BackgroundManager;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;
import com.calvotix.mobilevrstation.vr.shared.TransferState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Stack;

/**
 * The VR lists, driven by gaze and trigger from the player overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class VrListsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own driver.
     */
    private final VrDriver vr = new VrDriver();

    @Before
    public void setUp() {
        // This process's background choice is read again from this run's files.
        setField(BackgroundManager.SINGLETON, "initialized", false);
        TransferState.SINGLETON.clean();
    }

    @After
    public void tearDown() {
        // Every test enters the player, so close always has a controller; popping then returns the
        // content list to its root for the next test.
        vr.close();
        while (ContentSourceManagers.CONTENT.pop()) ;
    }

    @Test
    public void choosingABackgroundSwapsTheSkyboxAndIsKeptAndZoomWidensTheEyes() throws InterruptedException {
        vr.enterPlayer();
        // The CONFIG icon opens Settings with Backgrounds as the first highlighted entry.
        vr.gazeAndTap(vr.icon(BlockIconNode.Icons.CONFIG));
        assertTrue(vr.scenes().topIs("Settings"));
        assertEquals("Backgrounds", label());

        // Tile 0 opens the backgrounds list.
        vr.gazeAndTap(preview(0));
        SelectDisplay display = vr.display(SelectDisplay.class);
        // Right and then R1 move the highlight to background index 4, as the label check below
        // confirms.
        vr.gazeAndTap(display.getControlRight());
        vr.gazeAndTap(display.getControlR1());
        assertEquals(BackgroundManager.SINGLETON.getItems().get(4).getName(), label());
        // Until the thumbnail Glide loaded is on the GL side.
        PreviewImageNode tile = preview(4);
        vr.runUntil("thumbnail", tile::hasImageZero);

        // Tapping tile 4 picks that background. The skybox changes on a later frame, so the wait
        // polls its index.
        vr.gazeAndTap(preview(4));
        BackgroundNode background = getField(getField(vr.controller.get(), "area"), "backgroundNode");
        vr.runUntil("skybox", () -> background.getBackgroundIndex() == 4);
        assertEquals(BackgroundManager.SINGLETON.getItems().get(4), background.getBackground());

        // A new manager initialised from the app reads back 4, so the choice was stored and not
        // only held in memory.
        BackgroundManager restarted = new BackgroundManager();
        restarted.init(RuntimeEnvironment.getApplication());
        assertEquals(4, restarted.getSelected());

        // Down returns to the settings root, where Backgrounds is highlighted again.
        vr.gazeAndTap(display.getControlDown());
        assertEquals("Backgrounds", label());
        vr.gazeAndTap(preview(3));
        assertEquals("Standard", label());
        // After tile 3 shows Standard, tapping tile 2 changes the zoom. One frame later the left
        // percentage change is 4 and the left eye has been replaced by a FakeEye.
        vr.gazeAndTap(preview(2));
        vr.frame();
        assertEquals(4, (int) getField(vr.controller.get(), "currentLeftPercentageChange"));
        assertTrue(getField(vr.controller.get(), "alternativeLeft") instanceof FakeEye);
    }

    @Test
    public void choosingAPlaybackTypeAndAPresetRebuildsTheMedia() throws Exception {
        // Writes a 48 by 24 PNG into the app's files. The request is stored before entering, so
        // the player opens on this photo as FLAT_2D.
        File photo = photo(RuntimeEnvironment.getApplication().getFilesDir(), "room.png");
        TransferState.SINGLETON.setMediaRequest(new MediaRequest(photo.getPath(), MediaRequest.Type.PHOTO, MediaRequest.Source.FILE, PlaybackType.FLAT_2D));
        vr.enterPlayer();
        MediaManager media = vr.media();
        MediaNode screen = getField(media, "leftScreen");
        // Waits until the photo has loaded and a preset is applied, then keeps the current mesh
        // object for comparison.
        vr.runUntil("photo", () -> media.ready() && getField(media, "currentPreset") != null);
        Object before = screen.getMesh();

        vr.gazeAndTap(vr.icon(BlockIconNode.Icons.PLAYBACKS));
        assertTrue(vr.scenes().topIs("Projections"));
        // Tile 0 opens the playback type list. Two L1 presses move the row so that tile 14 is on
        // it, and tile 14 selects the type whose default preset is DOME_LR's.
        vr.gazeAndTap(preview(0));
        vr.gazeAndTap(vr.display(SelectDisplay.class).getControlL1());
        vr.gazeAndTap(vr.display(SelectDisplay.class).getControlL1());
        vr.gazeAndTap(preview(14));
        PresetDefinition dome = PresetManager.SINGLETON.getDefaultDefinitionFor(PlaybackType.DOME_LR);
        // The change is complete once the dome preset is current and nothing is queued as next.
        vr.runUntil("dome", () -> getField(media, "currentPreset") == dome && getField(media, "nextPreset") == null);
        // An identity comparison: the screen received a new mesh object rather than a changed one.
        assertTrue(before != screen.getMesh());

        vr.gazeAndTap(vr.display(SelectDisplay.class).getControlDown());
        // The label read after tapping tile 1 is the preset name expected once tile 0 is tapped;
        // the wait below ends when that preset is current.
        vr.gazeAndTap(preview(1));
        String name = label();
        vr.gazeAndTap(preview(0));
        vr.runUntil(name, () -> name.equals(((PresetDefinition) getField(media, "currentPreset")).getName()));
    }

    @Test
    public void opensAFolderAndPlaysAPhotoFromSources() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage holding a photo whose name carries _360.
        photo(new File(Environment.getExternalStorageDirectory(), "Album"), "beach_360.png");
        // A new process: the content root lists this run's storage.
        while (ContentSourceManagers.CONTENT.pop()) ;
        setField(ContentSourceManagers.CONTENT.peek(), "refreshRequired", true);
        vr.enterPlayer();

        // CLOUD opens Sources. Files, then Album, then the photo each appear as tile 0 in turn.
        vr.gazeAndTap(vr.icon(BlockIconNode.Icons.CLOUD));
        assertTrue(vr.scenes().topIs("Sources"));
        assertEquals("Files", label());
        vr.gazeAndTap(preview(0));
        assertEquals("Album", label());
        vr.gazeAndTap(preview(0));
        assertEquals("beach_360.png", label());
        PreviewImageNode tile = preview(0);
        vr.runUntil("thumbnail", tile::hasImageZero);

        vr.gazeAndTap(tile);
        MediaManager media = vr.media();
        // Ready with no preset still queued means the photo and its preset are both in place.
        vr.runUntil("photo", () -> media.ready() && getField(media, "nextPreset") == null);
        ImageMediaItem photo = getField(media, "imageItem");
        // A width of 48 matches the bitmap that photo wrote.
        assertEquals(48, photo.getWidth());
        // The _360 name gave the photo the default SPHERE_2D projection.
        assertEquals(PresetManager.SINGLETON.getDefaultDefinitionFor(PlaybackType.SPHERE_2D).getProjectionKey(),
                ((PresetDefinition) getField(media, "currentPreset")).getProjectionKey());
        List<RecentItem> recent = RecentManager.SINGLETON.getItems();
        // The newest recent entry is the last one in the list.
        assertEquals("beach_360.png", recent.get(recent.size() - 1).getName());
    }

    @Test
    public void storageGrantedWhileTheAppRunsAddsFilesToSources() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Permission is denied before MainActivity and the root rebuild, so the root is built
        // without storage access.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        // A new process: the content root is built once, here without the permission.
        while (ContentSourceManagers.CONTENT.pop()) ;
        setField(ContentSourceManagers.CONTENT.peek(), "refreshRequired", true);
        ContentSourceManagers.CONTENT.peek().beforeShow();
        // Without the permission the root starts at DLNA/UPNP, with no Files entry.
        assertEquals("DLNA/UPNP", ContentSourceManagers.CONTENT.getItemForIndex(0).getTitle());

        // Granting before entering VR brings Files back as the first source, so the root is listed
        // again after the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        vr.enterPlayer();
        vr.gazeAndTap(vr.icon(BlockIconNode.Icons.CLOUD));
        assertEquals("Files", label());
    }

    private static File photo(File folder, String name) throws Exception {
        folder.mkdirs();
        File photo = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The image is 48 by 24 pixels; the width is checked after the photo loads.
            Bitmap.createBitmap(48, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /**
     * The tile of list item index on the preview row.
     */
    private PreviewImageNode preview(int index) {
        // Row 3 of the select display holds the preview tiles, and only tiles with quick indexing
        // enabled are matched. Asking for an item whose tile is not on the row fails the test.
        for (BaseNode node : vr.display(SelectDisplay.class).getRow(3).getShelf().getChildren()) {
            if (node instanceof PreviewImageNode && node.isEnableQuickIndex() && node.getQuickIndex() == index) {
                return (PreviewImageNode) node;
            }
        }
        throw new AssertionError("no tile " + index);
    }

    /**
     * The title under the gazed or current tile.
     */
    private String label() {
        Stack<AbstractScene> stack = getField(vr.scenes(), "sceneStack");
        // The top scene's highlightTextNode holds the title; both field names are read by
        // reflection.
        return getField(getField(stack.peek(), "highlightTextNode"), "text");
    }
}
