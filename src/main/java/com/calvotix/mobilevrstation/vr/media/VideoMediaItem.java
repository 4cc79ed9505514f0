/*
 * Plays a video from a URL through Android's MediaPlayer into a SurfaceTexture bound to the
 * texture manager's video texture, for the VR renderer. loadExternalUrl resets the player and
 * prepares it asynchronously, and onPrepared records the size and starts playback, moving state to
 * PLAYING. The listener thread signals each new frame by setting a flag under this object's lock,
 * and ping consumes that flag by latching the frame. On the first latched frame after a load, ping
 * derives the orientation from the texture transform. ready needs both PLAYING and a known
 * orientation, and the transport and position methods act only while state is PLAYING.
 */
package com.calvotix.mobilevrstation.vr.media;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.calvotix.h8graph.managers.MainTextureManager;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.profile.ProfileController;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.vr.shared.ImageOrientation;
import com.calvotix.mobilevrstation.vr.shared.MediaUtils;

import java.util.Map;

import org.jupnp.model.ServerClientTokens;

/**
 * Used to deal with a All Types of Videos
 */
public class VideoMediaItem extends AbstractMediaItem implements SurfaceTexture.OnFrameAvailableListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, VideoBasedMediaInterface {

    private final String TAG = "VideoMediaItem";

    /**
     * Consumer of the player's frames; the Surface wrapping it is the player's output.
     */
    private SurfaceTexture videoTexture;
    private Surface surface;

    /**
     * Set by onFrameAvailable and cleared by ping, both under this object's lock, since they run
     * on different threads.
     */
    private boolean frameAvailable;

    private MediaPlayer mediaPlayer;

    /**
     * Goes RESET, then LOADING, then PLAYING through a brief LOADED in onPrepared, or ERROR on a
     * load exception or player error; reset returns it to RESET.
     */
    private MediaPlayerState state;

    /**
     * A 4x4 matrix filled from the SurfaceTexture once per load and read only to decide
     * orientation.
     */
    private float[] videoTextureTransform;

    /**
     * Zero until onPrepared reads the video size, and zero again after reset.
     */
    private int width, height;

    private VideoOnFinished onFinished;

    /**
     * False after construction and after each reset or load; set by the first frame that ping
     * latches.
     */
    private boolean orientationDetermined;

    private boolean videoReady;

    public VideoMediaItem(MainTextureManager textureManager) {
        super(MediaItemTypes.VIDEO);
        // Profile setting 28 selects what happens when a video finishes
        int finish = ProfileManager.SINGLETON.getIntValue(ProfileController.KEY_PLAY_FINISHED);
        // For example, a stored 2 gives NEXT, and any value other than 1 or 2 falls back to
        // REPEAT.
        switch (finish) {
            case 1: {
                onFinished = VideoOnFinished.STOP;
                break;
            }
            case 2: {
                onFinished = VideoOnFinished.NEXT;
                break;
            }
            case 0:
            default: {
                onFinished = VideoOnFinished.REPEAT;
                break;
            }
        }
        setTextureType(MediaItemTextureType.SINGLE);
        mediaPlayer = new MediaPlayer();
        this.state = MediaPlayerState.RESET;

        videoTextureTransform = new float[16];
        videoTexture = new SurfaceTexture(textureManager.getVideoTextureIndex());
        videoTexture.setOnFrameAvailableListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        surface = new Surface(videoTexture);
        // The player renders into the SurfaceTexture, so each decoded frame triggers
        // onFrameAvailable.
        mediaPlayer.setSurface(surface);

        width = height = 0;

        videoReady = false;

        orientationDetermined = false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void loadExternalUrl(String url, ImmutableMap<String, String> headers) {
        // reset returns the MediaPlayer to the idle state that setDataSource requires, and clears
        // size and orientation left from a previous video.
        reset();
        orientationDetermined = false;
        state = MediaPlayerState.LOADING;
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Map<String,String> fullHeaders = Maps.newHashMap();
            ServerClientTokens clientTokens = new ServerClientTokens(1, 0);
            clientTokens.setProductName("Mobile VR Station");
            clientTokens.setProductVersion("2022.9.1");
            clientTokens.setOsName("Android");
            clientTokens.setOsVersion(Build.VERSION.RELEASE);
            // The default User-Agent goes in first, so putAll lets a caller-supplied User-Agent
            // replace it.
            fullHeaders.put("User-Agent", clientTokens.toString());
            fullHeaders.putAll(headers);
            mediaPlayer.setDataSource(CommonReferences.applicationContext, Uri.parse(url), fullHeaders);
            // Returns at once; onPrepared or onError finishes the load later, and state stays
            // LOADING until then.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // An exception from setDataSource or prepareAsync leaves the item in ERROR, with the
            // exception text as its message.
            state = MediaPlayerState.ERROR;
            errorMessage = "Loading Error: " + e.getMessage();
        }
    }

    /**
     * Returns 0; the frames live in the SurfaceTexture created on the manager's video texture
     * index.
     */
    @Override
    public int getTextureOne() {
        return 0;
    }

    @Override
    public int getTextureZero() {
        return 0;
    }

    @Override
    public boolean ping() {
        synchronized (this) {
            if (frameAvailable) {
                // updateTexImage latches the newest frame into the texture and needs the GL
                // context that owns that texture to be current on the calling thread.
                videoTexture.updateTexImage();
                if (!orientationDetermined) {
                    // Only the first latched frame after a load is inspected; the orientation read
                    // from its transform is what ready waits for.
                    videoTexture.getTransformMatrix(videoTextureTransform);
                    orientationDetermined = true;
                    setOrientation(MediaUtils.determineOrientationFrom4x4(videoTextureTransform));
                }
                frameAvailable = false;
                // True tells the caller a new frame was latched; false means nothing changed since
                // the last call.
                return true;
            }
            return false;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (this) {
            frameAvailable = true;
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        width = mediaPlayer.getVideoWidth();
        height = mediaPlayer.getVideoHeight();
        state = MediaPlayerState.LOADED;
        // Playback starts without waiting for a play call, so LOADED holds only between these two
        // lines.
        mediaPlayer.start();
        state = MediaPlayerState.PLAYING;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Every finish rewinds to the start; only REPEAT restarts, while STOP and NEXT leave the
        // player at zero here.
        mediaPlayer.seekTo(0);
        if (onFinished == VideoOnFinished.REPEAT) {
            mediaPlayer.start();
        }
    }

    /**
     * A released MediaPlayer, Surface or SurfaceTexture cannot be used again, so the item is
     * finished after this.
     */
    @Override
    public void shutdown() {
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.reset();
        mediaPlayer.release();
        surface.release();
        videoTexture.release();
        videoTexture.setOnFrameAvailableListener(null);
    }

    @Override
    public boolean ready() {
        return state == MediaPlayerState.PLAYING && orientationDetermined;
    }

    /**
     * Resumes only after onPrepared has set PLAYING; before that, or after an error, it returns
     * false without touching the player.
     */
    @Override
    public boolean play() {
        if (state == MediaPlayerState.PLAYING) {
            mediaPlayer.start();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isPlaying() {
        if (state == MediaPlayerState.PLAYING) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public boolean pause() {
        if (state == MediaPlayerState.PLAYING) {
            mediaPlayer.pause();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean playPause() {
        if (state == MediaPlayerState.PLAYING) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean stop() {
        // Pauses and rewinds but keeps state PLAYING, so a later play call resumes from the start.
        if (state == MediaPlayerState.PLAYING) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void reset() {
        super.reset();
        width = height = 0;
        orientationDetermined = false;
        // Orientation is cleared so that the first frame of the next load determines it again.
        setOrientation(ImageOrientation.Unknown);
        mediaPlayer.reset();
        state = MediaPlayerState.RESET;
    }

    @Override
    public float getPosition() {
        if (state == MediaPlayerState.PLAYING) {
            // Fraction of the duration, both in milliseconds: a position of 30000 in a 120000
            // video gives 0.25; setPosition does the inverse.
            return (float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
        } else {
            return 0f;
        }
    }

    @Override
    public float getCurrentInSeconds() {
        if (state == MediaPlayerState.PLAYING) {
            return (float) mediaPlayer.getCurrentPosition() / 1000f;
        } else {
            return 0f;
        }
    }

    @Override
    public float getDurationInSeconds() {
        if (state == MediaPlayerState.PLAYING) {
            return (float) mediaPlayer.getDuration()/1000f;
        } else {
            return 0f;
        }
    }

    @Override
    public void setPosition(float position) {
        if (state == MediaPlayerState.PLAYING) {
            // Takes position as a fraction: 0.5 of a 120000 ms video seeks to 60000 ms.
            mediaPlayer.seekTo((int)(mediaPlayer.getDuration() * position));
        }
    }

    @Override
    public void nudgePosition(int direction) {
        if (state == MediaPlayerState.PLAYING) {
            // Each step is 15 seconds. From 10000 ms with direction -1, the result -5000 clamps to
            // 0; from 110000 ms in a 120000 ms video with +1, 125000 clamps to 119999.
            int newPos = mediaPlayer.getCurrentPosition() + (direction * 15000);

            if (newPos > mediaPlayer.getDuration()) {
                newPos = mediaPlayer.getDuration()-1;
            }
            if (newPos < 0) {
                newPos = 0;
            }
            mediaPlayer.seekTo(newPos);
        }
    }

    @Override
    public void setSpeed(MediaSpeedTypes speed) {
        // Keeps the player's current playback params and changes only the speed.
        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed.getSpeed()));
    }

    @Override
    public MediaSpeedTypes getSpeed() {
        float speed = mediaPlayer.getPlaybackParams().getSpeed();
        // Maps the player's speed back onto three values by range: 0.5 gives SLOW, 1.5 gives FAST,
        // and anything from 0.55 to 1.1 gives STANDARD.
        if (speed < .55f) {
            return MediaSpeedTypes.SLOW;
        } else if (speed > 1.1f) {
            return MediaSpeedTypes.FAST;
        } else {
            return MediaSpeedTypes.STANDARD;
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Called to indicate an error.
     *
     * @param mp    the MediaPlayer the error pertains to
     * @param what  the type of error that has occurred:
     *              <ul>
     *              <li>{@link MediaPlayer#MEDIA_ERROR_UNKNOWN}
     *              <li>{@link MediaPlayer#MEDIA_ERROR_SERVER_DIED}
     *              </ul>
     * @param extra an extra code, specific to the error. Typically
     *              implementation dependent.
     *              <ul>
     *              <li>{@link MediaPlayer#MEDIA_ERROR_IO}
     *              <li>{@link MediaPlayer#MEDIA_ERROR_MALFORMED}
     *              <li>{@link MediaPlayer#MEDIA_ERROR_UNSUPPORTED}
     *              <li>{@link MediaPlayer#MEDIA_ERROR_TIMED_OUT}
     *              <li><code>MEDIA_ERROR_SYSTEM (-2147483648)</code> - low-level system error.
     *              </ul>
     * @return True if the method handled the error, false if it didn't.
     * Returning false, or not having an OnErrorListener at all, will
     * cause the OnCompletionListener to be called.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Any player error moves the item to ERROR, which disables every transport call until the
        // next load.
        state = MediaPlayerState.ERROR;

        // The message is picked from extra, not what; any other code, including
        // MEDIA_ERROR_SYSTEM, falls to Unknown error.
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: {
                this.errorMessage = "Media framework does not support a required feature";
                break;
            }
            case MediaPlayer.MEDIA_ERROR_MALFORMED: {
                this.errorMessage = "Media content was not properly formatted";
                break;
            }
            case MediaPlayer.MEDIA_ERROR_IO: {
                this.errorMessage = "File or network related operation errors";
                break;
            }
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT: {
                this.errorMessage = "Operation timed out";
                break;
            }
            default: {
                this.errorMessage = "Unknown error";
            }
        }

        // Handling the error here keeps onCompletion from rewinding the failed player and, under
        // REPEAT, restarting it.
        return true;
    }

}
