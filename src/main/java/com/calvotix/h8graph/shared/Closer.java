/*
 * Static helper that skips null, calls close and swallows only IOException, so a RuntimeException
 * from close still reaches the caller.
 */
package com.calvotix.h8graph.shared;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes readers, writers and streams in finally blocks: null is allowed, failures are ignored.
 */
public class Closer {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Nothing left to do with a stream that will not close.
        }
    }
}
