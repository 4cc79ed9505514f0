/*
 * Holds TAP down in steps of 0.1 and checks isPressed: it is true on the first step, false 0.1 and
 * 0.2 after it, and true again 0.3 after it, the first step past 0.25.
 */
package com.calvotix.mobilevrstation.vr.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VirtualButtonStateTest {

    @Test
    public void aHeldButtonRepeatsOnlyAfterTheWaitTime() {
        VirtualButtonState button = new VirtualButtonState(VirtualButtons.TAP, 0.25f, 0.1f);
        button.handle(true, 0.1f);
        assertTrue(button.isPressed());

        button.handle(true, 0.1f);
        assertFalse(button.isPressed());
        button.handle(true, 0.1f);
        assertFalse(button.isPressed());
        button.handle(true, 0.1f);
        assertTrue(button.isPressed());
    }
}
