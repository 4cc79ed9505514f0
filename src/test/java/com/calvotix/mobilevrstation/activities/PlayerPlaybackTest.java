/*
 * Robolectric tests of media playback in the VR player. Each test first places a MediaRequest in
 * the shared TransferState and registers the file's MediaInfo with ShadowMediaPlayer, and only
 * then enters the player, because the player reads the request when it starts. firstFrame() waits
 * until MediaManager reports playing, then fires the SurfaceTexture frame event, which the tests
 * expect to move the manager's state to PLAYING. After that, advancing ShadowSystemClock moves the
 * playback position, and tests check the manager, the player scene's private nodes (read by
 * reflection) and which scene is on top. tearDown closes the driver and clears the static purchase
 * set, so premium status never carries into the next test.
 */
package com.calvotix.mobilevrstation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.graphics.SurfaceTexture;
import android.media.ExifInterface;
import android.media.MediaPlayer;

import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.mobilevrstation.activities.utils.PurchaseManager;
import com.calvotix.mobilevrstation.profile.ProfileController;
import com.calvotix.mobilevrstation.vr.displays.MessageDisplay;
import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;
import com.calvotix.mobilevrstation.vr.manager.MediaManager;
import com.calvotix.mobilevrstation.vr.manager.MediaManagerMode;
import com.calvotix.mobilevrstation.vr.manager.MediaManagerState;
import com.calvotix.mobilevrstation.vr.nodes.components.BackgroundNode;
import com.calvotix.mobilevrstation.vr.nodes.components.BlockIconNode;
import com.calvotix.mobilevrstation.vr.nodes.components.MediaNode;
import com.calvotix.mobilevrstation.vr.shared.BackgroundManager;
import com.calvotix.mobilevrstation.vr.shared.ImageOrientation;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;
import com.calvotix.mobilevrstation.vr.shared.TransferState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * A phone screen hands a request over in TransferState and the VR player plays it. The decoder is
 * the host's: ShadowMediaPlayer knows the test video, and its first frame is announced the way the
 * native side does. The video position follows the host clock, so five minutes pass at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPlaybackTest {

    private final VrDriver vr = new VrDriver();

    @After
    public void tearDown() {
        vr.close();
        PurchaseManager.PURCHASED.clear();
    }

    @Test
    public void photoRequestShowsThePhotoTurnedAsItsExifSays() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        // A plain 64 by 32 JPEG in the app's files folder is enough. Only its EXIF tag matters
        // here.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // The orientation tag is set to a 90 degree turn and saved into the file. The test expects
        // this to be read back as ImageOrientation.Right.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        TransferState.SINGLETON.setMediaRequest(new MediaRequest(photo.getPath(), MediaRequest.Type.PHOTO, MediaRequest.Source.FILE, PlaybackType.PHOTO));

        vr.enterPlayer();
        MediaManager media = vr.media();
        MediaNode screen = getField(media, "leftScreen");
        // The left screen has no mesh right after entering, so the test runs frames until one
        // exists before checking the mode, the item and visibility.
        vr.runUntil("photo on screen", () -> screen.getMesh() != null);
        assertEquals(MediaManagerMode.Photo, media.getPlaybackMode());
        assertSame(getField(media, "imageItem"), screen.getItem());
        assertFalse(screen.isHidden());
        assertEquals(ImageOrientation.Right, media.getOrientation());
    }

    @Test
    public void videoRequestPlaysAndTheOverlayPausesAndSeeks() throws Exception {
        // 600000 ms is a ten minute video, long enough that the seek below lands well inside it.
        MediaManager media = playVideo("seek.mp4", 600000);

        vr.gazeAndTap(vr.icon(BlockIconNode.Icons.PAUSE));
        assertFalse(media.isPlaying());
        BaseNode info = getField(player(), "infoTextNode");
        vr.runUntil("state line", () -> "Playing".equals(getField(info, "text")));

        // 15 degrees left of the middle of the position slider (an arc of about 81 degrees at
        // distance 4), about a third into the video.
        BaseNode slider = getField(player(), "positionSlider");
        // OpenGL matrices are column-major, so element 13 is the slider's vertical translation,
        // and the gaze point is taken at the slider's height.
        float[] model = getField(slider, "modelMatrix");
        double left = Math.toRadians(105);
        // At 105 degrees the point is x = 4 cos 105° ≈ -1.04 and z = -4 sin 105° ≈ -3.86, which is
        // distance 4 and 15 degrees left of straight ahead (90°). On an arc of about 81 degrees
        // centred at half way, that gives 0.5 - 15/81 ≈ 0.31.
        vr.gazeAndTap((float) (4 * Math.cos(left)), model[13], (float) (-4 * Math.sin(left)));
        assertEquals(0.31f, media.getPosition(), 0.03f);
        // Seeking while paused is expected to keep playback paused.
        assertFalse(media.isPlaying());
    }

    @Test
    public void unpaidVideoStopsAfterFiveMinutesAndTheFreeVersionPageShows() throws Exception {
        MediaManager media = playVideo("unpaid.mp4", 600000);
        // 301 seconds moves the host clock just past the five minute mark of the ten minute video.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(301));
        vr.runUntilTop("MessageScene");
        assertEquals("Freemium!", vr.title());
        assertFalse(media.isPlaying());
        // The unpaid stop is expected to rewind to 0 s as well as stop playback and show the
        // message page.
        assertEquals(0f, media.getCurrentInSeconds(), 0f);
    }

    @Test
    public void premiumVideoPlaysOnPastFiveMinutes() throws Exception {
        // The purchase comes before playVideo, so the player already sees premium status when
        // playback starts.
        PurchaseManager.purchase(PurchaseManager.PURCHASE_ID_PREMIUM);
        MediaManager media = playVideo("premium.mp4", 600000);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(301));
        // Two frames after the jump give the player the chance to react to the five minute mark.
        // Playing on past 300 s, with Player still on top, shows that premium skips the limit.
        vr.frame();
        vr.frame();
        assertTrue(media.isPlaying());
        assertTrue(media.getCurrentInSeconds() > 300);
        assertTrue(vr.scenes().topIs("Player"));
    }

    @Test
    public void whenFinishedOnStopStandsPausedAtTheStart() throws Exception {
        // A finished-action value of 1 is expected to leave the video stopped at 0 s once it ends.
        vr.profile(ProfileController.KEY_PLAY_FINISHED, 1);
        MediaManager media = playVideo("stop.mp4", 10000);
        // The video lasts 10000 ms, so 11 seconds carries the clock past its end.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        vr.runUntil("end", () -> !media.isPlaying());
        assertEquals(0f, media.getCurrentInSeconds(), 0f);
    }

    @Test
    public void whenFinishedOnRepeatPlaysAgain() throws Exception {
        // With a finished-action value of 0, the test expects playback to start over.
        vr.profile(ProfileController.KEY_PLAY_FINISHED, 0);
        MediaManager media = playVideo("repeat.mp4", 10000);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        // A position below 5 s of a 10 s video, reached after the clock passed its end, shows that
        // playback wrapped to the start.
        vr.runUntil("start again", () -> media.getCurrentInSeconds() < 5);
        assertTrue(media.isPlaying());
    }

    @Test
    public void pausingThePlayerPausesTheVideoAndResumingPlaysOnlyThatAgain() throws Exception {
        MediaManager media = playVideo("pause.mp4", 600000);
        // The activity's own pause and resume are driven through the driver's controller, not
        // through the overlay.
        vr.controller.pause();
        assertFalse(media.isPlaying());
        vr.controller.resume();
        assertTrue(media.isPlaying());

        // Paused by the user first: the activity's resume leaves it paused.
        vr.gazeAndTap(vr.icon(BlockIconNode.Icons.PAUSE));
        vr.controller.pause();
        vr.controller.resume();
        assertFalse(media.isPlaying());
    }

    @Test
    public void theTheaterDimsOnlyOnceTheVideoHasPlayedForTheDelay() throws Exception {
        // The background is chosen before entering the player, so the area is built with it.
        BackgroundManager.SINGLETON.select(1);
        // request() is used instead of playVideo so the test can see the bright state before the
        // first frame is announced.
        request("theater.mp4", new ShadowMediaPlayer.MediaInfo(600000, 0));
        vr.enterPlayer();
        BackgroundNode background = getField(getField(vr.controller.get(), "area"), "backgroundNode");
        vr.runUntil("bright theater", () -> getField(background, "backMode") == BackgroundNode.Mode.BackgroundImageModeBright);

        firstFrame();
        // One frame after the first video frame is still bright, which shows the dimming waits for
        // playing time and does not start at the first frame.
        vr.frame();
        assertEquals(BackgroundNode.Mode.BackgroundImageModeBright, getField(background, "backMode"));
        vr.runUntil("dark theater", () -> getField(background, "backMode") == BackgroundNode.Mode.BackgroundImageModeDark);
    }

    @Test
    public void playerErrorShowsItsMessagePage() throws Exception {
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(600000, 0);
        // The shadow is told to raise an unknown error with an I/O extra 100 ms into playback. The
        // test expects an Error page whose first line describes file or network errors.
        broken.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        request("broken.mp4", broken);
        vr.enterPlayer();
        vr.runUntilTop("MessageScene");
        assertEquals("Error", vr.title());
        List<BaseNode> lines = getField(vr.display(MessageDisplay.class), "messageNodes");
        assertEquals("File or network related operation errors", getField(lines.get(0), "text"));
    }

    /**
     * Each test plays its own file, since the player restores a file's last position.
     */
    private void request(String file, ShadowMediaPlayer.MediaInfo info) {
        // The path is only a key for ShadowMediaPlayer: addMediaInfo registers the info under that
        // data source, so the player's data source call finds a duration and any scheduled errors.
        String path = "/sdcard/Movies/" + file;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        TransferState.SINGLETON.setMediaRequest(new MediaRequest(path, MediaRequest.Type.VIDEO, MediaRequest.Source.FILE, PlaybackType.VIDEO));
    }

    private MediaManager playVideo(String file, int duration) throws InterruptedException {
        // The second argument is the shadow's preparation delay, so preparation completes without
        // waiting.
        request(file, new ShadowMediaPlayer.MediaInfo(duration, 0));
        vr.enterPlayer();
        return firstFrame();
    }

    private MediaManager firstFrame() throws InterruptedException {
        MediaManager media = vr.media();
        // Being prepared and playing comes first, because the video item and its SurfaceTexture
        // exist only once the player has set them up.
        vr.runUntil("prepared", media::isPlaying);
        // The decoder's first frame, announced as the native side does.
        SurfaceTexture frames = getField(getField(media, "videoItem"), "videoTexture");
        // postEventFromNative is the static hook through which the native side reports a new
        // frame. It is called by reflection with a weak reference to the video's texture, as that
        // side does.
        ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                ClassParameter.from(WeakReference.class, new WeakReference<>(frames)));
        vr.runUntil("first frame", () -> media.getState() == MediaManagerState.PLAYING);
        return media;
    }

    private Object player() {
        // The scene map is keyed by scene name. The player scene's private nodes, such as the info
        // text and position slider, are read from its entry.
        Map<String, ?> scenes = getField(vr.scenes(), "sceneMap");
        return scenes.get("Player");
    }
}
