/*
 * Callback that the manager's refreshRequested forwards to when a listener is set.
 */
package com.calvotix.mobilevrstation.sources.shared;

public interface ListensForContentSourceRefreshEvents {
    void refreshRequested();
}
