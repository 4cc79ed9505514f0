/*
 * Immutable pair of a title and its text; both strings are stored as given, null included.
 */
package com.calvotix.mobilevrstation.vr.shared;

/**
 * A message to show in VR: a title and its text.
 */
public class Msg {

    private final String title;
    private final String message;

    public Msg(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
