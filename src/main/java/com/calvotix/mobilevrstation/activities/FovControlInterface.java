/*
 * Declares a single callback that receives an integer field-of-view value.
 */
package com.calvotix.mobilevrstation.activities;

public interface FovControlInterface {

    void alterFov(int value);
}
