/*
 * Lets callers poll with hasError and drain the messages one at a time through getError.
 */
package com.calvotix.mobilevrstation.common;

/**
 * Something that collects error messages for others to take.
 */
public interface ErrorInterface {

    boolean hasError();

    /**
     * Takes the next message, removing it.
     */
    String getError();
}
