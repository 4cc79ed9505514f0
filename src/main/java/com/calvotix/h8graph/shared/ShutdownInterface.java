/*
 * Declares a single shutdown call that takes no arguments and returns nothing.
 */
package com.calvotix.h8graph.shared;

/**
 * Anything that holds resources to release when the VR session ends.
 */
public interface ShutdownInterface {

    void shutdown();
}
