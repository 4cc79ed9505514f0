/*
 * Runs as a one-frame transfer step. It forwards any pending media request to the MediaManager and
 * clears the shared transfer state. It then uses flags in the "mvrs" preferences and the storage
 * permission status to choose which message books to queue. If any book is queued the scene is
 * replaced with MessageScene, otherwise it simply pops.
 */
package com.calvotix.mobilevrstation.vr.scenes;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import com.calvotix.h8graph.render.RenderState;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.activities.utils.PermissionCenter;
import com.calvotix.mobilevrstation.vr.displays.ClearDisplay;
import com.calvotix.mobilevrstation.vr.manager.MediaManager;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;
import com.calvotix.mobilevrstation.vr.shared.TransferState;

public class TransferScene extends AbstractScene<ClearDisplay> {

    public static final String KEY = "Transfer";
    public static final String FIRST_TIME = "firstTime";
    public static final String COMFORT_WARNING = "comfortWarning";

    private final MediaManager mediaManager;

    public TransferScene(ClearDisplay clearDisplay, MediaManager mediaManager) {
        super(clearDisplay, KEY);
        this.mediaManager = mediaManager;
    }

    @Override
    public SceneFrameResponse frame(float tpf, RenderState state) {

        // The request is handled first and the shared state is then cleaned, so the same request
        // is not handled again on a later transfer.
        MediaRequest mediaRequest = TransferState.SINGLETON.getMediaRequest();
        if (mediaRequest != null) {
            mediaManager.handleRequest(mediaRequest);
        }

        TransferState.SINGLETON.clean();

        SharedPreferences sharedPreferences = CommonReferences.applicationContext.getSharedPreferences("mvrs", Context.MODE_PRIVATE);

        // Defaults to true, so a fresh install counts as the first run. Writing false right away
        // means the welcome book is queued only once.
        boolean justFirstTime = sharedPreferences.getBoolean(FIRST_TIME, true);

        if (justFirstTime) {
            sharedPreferences.edit().putBoolean(FIRST_TIME, false).apply();
        }

        boolean comfortWarning = sharedPreferences.getBoolean(COMFORT_WARNING, false);

        boolean needsComfort = false;

        // The comfort book is queued only when comfort is globally enabled and the warning has
        // never been shown. The stored flag then stops it from repeating.
        if (!comfortWarning &&
                mediaManager.isComfortGlobalEnabled()) {
            needsComfort = true;
        }

        if (needsComfort) {
            sharedPreferences.edit().putBoolean(COMFORT_WARNING, true).apply();
        }

        boolean needsLocalStorage;
        // Any status other than GRANTED counts as needing storage. This is checked on every run
        // and never stored, so the book repeats until permission is granted.
        switch (PermissionCenter.checkStatusFor(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            case GRANTED:
                needsLocalStorage = false;
                break;
            default:
                needsLocalStorage = true;
                break;
        }

        // Books are queued in the order welcome, local storage, comfort, and popPush swaps this
        // scene for MessageScene to show them.
        if (justFirstTime || needsLocalStorage || needsComfort) {

            if (justFirstTime) {
                mediaManager.addBook(MessageScene.Books.WELCOME);
            }

            if (needsLocalStorage) {
                mediaManager.addBook(MessageScene.Books.LOCAL_STORAGE);
            }

            if (needsComfort) {
                mediaManager.addBook(MessageScene.Books.COMFORT);
            }

            return SceneFrameResponse.popPush("MessageScene");

        } else {

            return SceneFrameResponse.POP;

        }
    }

}
