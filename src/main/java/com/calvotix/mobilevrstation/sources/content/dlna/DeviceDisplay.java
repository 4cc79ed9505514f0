/*
 * Wraps one jUPnP Device for a list entry; the device is fixed at construction and getDevice hands
 * back that same object.
 */
package com.calvotix.mobilevrstation.sources.content.dlna;

import org.jupnp.model.meta.Device;

/**
 * Holds one device found by the registry: a tile of the chooser list, and the server its folders
 * browse.
 */
public class DeviceDisplay {

    private final Device device;

    public DeviceDisplay(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}
