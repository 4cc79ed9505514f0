/*
 * Holds at most one pending MediaRequest and an auto-open flag for the whole process. Screens
 * write them, and the player reads them and calls clean() once it has taken the request.
 */
package com.calvotix.mobilevrstation.vr.shared;

/**
 * Process-wide hand-over slot from the phone screens and web links to the VR player. Written on
 * the UI thread, read on the GL thread.
 */
public class TransferState {

    public static final TransferState SINGLETON = new TransferState();

    /**
     * Volatile, so a request set on the UI thread is seen by the next read on the GL thread. A new
     * set replaces any request still pending.
     */
    private volatile MediaRequest mediaRequest;

    /**
     * When true, the main screen opens the player by itself for the pending request.
     */
    private volatile boolean autoTransfer;

    public MediaRequest getMediaRequest() {
        return mediaRequest;
    }

    public void setMediaRequest(MediaRequest mediaRequest) {
        this.mediaRequest = mediaRequest;
    }

    public boolean isAutoTransfer() {
        return autoTransfer;
    }

    public void setAutoTransfer(boolean autoTransfer) {
        this.autoTransfer = autoTransfer;
    }

    /**
     * Forgets the request once the player has taken it.
     */
    public void clean() {
        mediaRequest = null;
        autoTransfer = false;
    }
}
