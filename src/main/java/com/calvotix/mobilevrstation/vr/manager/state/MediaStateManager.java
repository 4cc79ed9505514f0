/*
 * Persists per-media settings as small JSON objects, one file per URL, in a "states" folder under
 * the app's files directory, each file named by the hash HashUtils.SHA1 gives for the URL plus
 * ".state". init must run first: until then getState returns a blank MediaState and putState does
 * nothing. getState rebuilds a MediaState from its file when one exists, and putState writes it
 * back, leaving out fields that still hold their defaults. Read and write errors are swallowed,
 * and reset deletes all stored states. SINGLETON is the shared instance.
 */
package com.calvotix.mobilevrstation.vr.manager.state;

import android.content.Context;
import android.util.JsonReader;
import android.util.JsonWriter;

import com.calvotix.h8graph.shared.Closer;
import com.calvotix.mobilevrstation.common.HashUtils;
import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;
import com.calvotix.mobilevrstation.vr.manager.MediaManagerAspectRatios;
import com.calvotix.mobilevrstation.vr.shared.ImageOrientation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;

public class MediaStateManager {

    private static final String TAG = "MediaStateManager";

    public static final MediaStateManager SINGLETON = new MediaStateManager();

    /**
     * Makes init run once, so only the first Context decides the folder, and keeps getState and
     * putState inert before that.
     */
    private boolean initialized;

    private File files;

    public static final String KEY_PRESET = "presetId";
    public static final String KEY_POSITION = "position";

    /**
     * Repeated calls do nothing; creates the states folder only when it does not exist yet.
     */
    public void init(Context context) {
        if (!initialized) {
            initialized = true;
            files = new File(context.getFilesDir(), "states");
            if (!files.exists()) {
                files.mkdir();
            }
        }
    }

    /**
     * Deletes every file ending in ".state" in the states folder, so all stored media settings are
     * lost; files with other names stay.
     */
    public void reset() {
        File[] deadFiles = files.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".state");
            }
        });

        for (File file : deadFiles) {
            file.delete();
        }
    }

    public MediaState getState(String url) {
        MediaState mediaState = new MediaState();

        if (!initialized) {
            return mediaState;
        }

        // The hash is both the file name stem and the value stored on the state; putState reuses
        // it to find the same file.
        String hash = HashUtils.SHA1(url);


        File state = new File(files, hash + ".state");


        mediaState.setKey(url);
        mediaState.setHash(hash);


        if (state.exists()) {
            // Marked not fresh as soon as a file exists, even if reading it then fails.
            mediaState.setFresh(false);
            BufferedReader bufferedReader = null;
            try {
                FileReader fileReader = new FileReader(state);
                bufferedReader = new BufferedReader(fileReader);
                JsonReader reader = new JsonReader(bufferedReader);

                reader.beginObject();
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    // Field names here must match what putState writes, including the literals
                    // "playbackType" and "ori".
                    switch (key) {
                        case "presetId":
                            mediaState.setPresetId(reader.nextInt());
                            break;
                        case "playbackType":
                            mediaState.setPlaybackTypeId(PlaybackType.fromNumber(reader.nextInt()));
                            break;
                        case "position":
                            mediaState.setPosition((float) reader.nextDouble());
                            break;
                        case MediaManagerAspectRatios.KEY:
                            mediaState.setAspectRatio(MediaManagerAspectRatios.fromNumber(reader.nextInt()));
                            break;
                        case "ori":
                            mediaState.setOrientation(ImageOrientation.fromNumber(reader.nextInt()));
                            break;
                    }
                }
                reader.endObject();
                // The setters above raise updated whenever a loaded value differs from its
                // default, so it is cleared here to mark the state as matching the file.
                mediaState.setUpdated(false);
            } catch (Exception e) {
                // On a read or parse error the partly filled state is returned; fields read before
                // the error keep their loaded values and updated stays as the setters left it.
                return mediaState;
            } finally {
                Closer.close(bufferedReader);
            }
        }

        return mediaState;
    }

    /**
     * Overwrites the file for the state's hash. Returns without writing before init, when skipSave
     * is set, or when the hash is null or empty, as it is for a state from getState before init.
     */
    public void putState(MediaState mediaState) {

        if (!initialized) {
            return;
        }

        if (mediaState.isSkipSave()) {
            return;
        }

        if (mediaState.getHash() == null || mediaState.getHash().length() == 0) {
            return;
        }

        BufferedWriter bufferedWriter = null;

        try {

            File state = new File(files, mediaState.getHash() + ".state");

            FileWriter fileWriter = new FileWriter(state);
            bufferedWriter = new BufferedWriter(fileWriter);
            JsonWriter writer = new JsonWriter(bufferedWriter);

            writer.beginObject();
            // Default values (preset 0, PlaybackType.UNKNOWN, Undefined, Unknown) are left out;
            // getState leaves absent fields at those same defaults, so a save and load round trip
            // matches.
            if (mediaState.getPresetId() != 0) {
                writer.name(KEY_PRESET).value(mediaState.getPresetId());
            }
            if (mediaState.getPlaybackTypeId() != PlaybackType.UNKNOWN) {
                writer.name("playbackType").value(mediaState.getPlaybackTypeId().getNumber());
            }
            writer.name(KEY_POSITION).value(mediaState.getPosition());
            if (mediaState.getAspectRatio() != MediaManagerAspectRatios.Undefined) {
                writer.name(MediaManagerAspectRatios.KEY).value(mediaState.getAspectRatio().getNumber());
            }
            if (mediaState.getOrientation() != ImageOrientation.Unknown) {
                writer.name("ori").value(mediaState.getOrientation().getNumber());
            }
            writer.endObject();
            writer.flush();
            writer.close();
            // Reached only after the whole object was written, so a failed write leaves fresh and
            // updated as they were.
            mediaState.setFresh(false);
            mediaState.setUpdated(false);

        } catch (Exception e) {
            return;
        } finally {
            Closer.close(bufferedWriter);
        }
    }

}
