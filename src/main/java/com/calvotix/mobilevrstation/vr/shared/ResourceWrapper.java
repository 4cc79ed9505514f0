/*
 * Static helper that loads a raw resource as text through the static application context, so
 * callers need no Context of their own.
 */
package com.calvotix.mobilevrstation.vr.shared;

import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's raw resources through the application context that StartUp sets.
 */
public class ResourceWrapper {

    /**
     * The whole raw resource as UTF-8 text.
     */
    public static String readRawTextFile(int rawResId) {
        // applicationContext must be set before the first call, or this dereference throws
        // NullPointerException. The try-with-resources block closes the reader and, with it, the
        // resource stream.
        try (Reader reader = new InputStreamReader(CommonReferences.applicationContext.getResources().openRawResource(rawResId), StandardCharsets.UTF_8)) {
            return CharStreams.toString(reader);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read raw resource " + rawResId, e);
        }
    }
}
