/*
 * Tracks the MediaServer devices reported by a jUPnP registry, keeps them in a sorted set, and
 * tells the owning DLNA chooser to refresh whenever that set may have changed. Local and remote
 * registry callbacks all funnel into deviceAdded or deviceRemoved, and a failed discovery counts
 * as a removal. The set is guarded by the listener's own monitor. listDevices hands out a sorted
 * copy, so readers never iterate the live set while registry threads change it.
 */
package com.calvotix.mobilevrstation.sources.content.dlna;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;

public class BrowseRegistryListener extends DefaultRegistryListener {

    /**
     * The chooser that is notified after each MediaServer add or removal.
     */
    final private DlnaChooserContentSource source;
    final private Set<DeviceDisplay> devices;

    public BrowseRegistryListener(DlnaChooserContentSource source) {
        this.source = source;
        // A TreeSet treats elements as equal when the comparator returns 0. Devices with the same
        // friendly name, or with none (compared as ""), are told apart by their UDN.
        devices = Sets.newTreeSet(new Comparator<DeviceDisplay>() {
            @Override
            public int compare(DeviceDisplay o1, DeviceDisplay o2) {
                // A missing details object or a missing friendly name counts as "", so such
                // devices sort before named ones.
                String n1 = o1 == null || o1.getDevice().getDetails() == null || o1.getDevice().getDetails().getFriendlyName() == null ? "" : o1.getDevice().getDetails().getFriendlyName();
                String n2 = o2 == null || o2.getDevice().getDetails() == null || o2.getDevice().getDetails().getFriendlyName() == null ? "" : o2.getDevice().getDetails().getFriendlyName();
                int result = n1.compareTo(n2);
                // For example, two servers both named "Media" are ordered by their UDN strings, so
                // one does not replace the other.
                return result != 0 ? result : o1.getDevice().getIdentity().getUdn().toString().compareTo(o2.getDevice().getIdentity().getUdn().toString());
            }
        });

    }

    /**
     * The copy is taken under the lock, so callers can loop over it freely afterwards.
     */
    public List<DeviceDisplay> listDevices() {
        List<DeviceDisplay> devices = Lists.newArrayList();
        synchronized (this) {
            for (DeviceDisplay d : this.devices) {
                devices.add(d);
            }
        }
        return devices;
    }

    @Override
    public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
        deviceAdded(device);
    }

    @Override
    public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {
        deviceRemoved(device);
    }

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        deviceAdded(device);
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
        deviceRemoved(device);
    }

    @Override
    public void localDeviceAdded(Registry registry, LocalDevice device) {
        deviceAdded(device);
    }

    @Override
    public void localDeviceRemoved(Registry registry, LocalDevice device) {
        deviceRemoved(device);
    }

    public void deviceAdded(final Device device) {
        // Only MediaServer device types are kept, and the match ignores case, so "mediaserver"
        // also passes.
        if (device.getType().getType().equalsIgnoreCase("MediaServer")) {
            synchronized (this) {
                final DeviceDisplay d = new DeviceDisplay(device);
                // A device that reports no services yet is skipped entirely, and no refresh is
                // fired for it.
                if (device.hasServices()) {
                    // Removing first swaps in the new DeviceDisplay, because TreeSet.add leaves an
                    // equal element that is already stored in place.
                    if (devices.contains(d)) {
                        devices.remove(d);
                    }
                    devices.add(d);
                } else {
                    return;
                }
            }
            // This is called after the synchronized block, so the listener's lock is not held
            // while the chooser takes its own.
            source.browserRequestRefresh();
        }
    }

    public void deviceRemoved(final Device device) {
        if (device.getType().getType().equalsIgnoreCase("MediaServer")) {
            synchronized (this) {
                // Removal matches by friendly name and UDN through the comparator.
                devices.remove(new DeviceDisplay(device));
            }
            // The refresh fires even when the device was not in the set.
            source.browserRequestRefresh();
        }
    }
}
