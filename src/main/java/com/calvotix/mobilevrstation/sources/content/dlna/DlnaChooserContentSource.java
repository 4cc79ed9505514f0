/*
 * Lists the DLNA media servers found on the network as chooser items and opens a folder source for
 * the one selected. The first show or restore starts a single worker thread that builds a jUPnP
 * service and control point, then binds to the Android UPnP service; later shows only rebind. Once
 * bound, the registry listener is attached, fed the devices already known, and a search is sent.
 * The listener then calls browserRequestRefresh, and beforeRefresh rebuilds the items from its
 * device list. Hiding unbinds, and popping also shuts down the browsing service.
 */
package com.calvotix.mobilevrstation.sources.content.dlna;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.sources.shared.AbstractContentSource;
import com.calvotix.mobilevrstation.sources.shared.ContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jupnp.UpnpServiceImpl;
import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.jupnp.controlpoint.ControlPointImpl;
import org.jupnp.model.meta.Device;
import org.jupnp.protocol.ProtocolFactoryImpl;
import org.jupnp.registry.RegistryImpl;

public class DlnaChooserContentSource extends AbstractContentSource {

    private static final String TAG = "DlnaChoCoSo";

    public static final Intent SERVICE = new Intent("org.fourthline.cling.android.AndroidUpnpServiceImpl.binder");

    /**
     * This listener owns the device set that beforeRefresh reads, and it is attached to the bound
     * service's registry.
     */
    private BrowseRegistryListener registryListener = new BrowseRegistryListener(this);
    private AndroidUpnpService upnpService;
    private ControlPointImpl controlPoint;

    /**
     * Starts with a single Loading tile, so the list has an entry before the first refresh.
     */
    public DlnaChooserContentSource() {
        super(true);
        items.add(new DlnaChooserContentItem(DlnaChooserContentItem.DlnaType.LOADING));
    }

    /**
     * Only asks the manager's refresh listener for a refresh, and does nothing if none is set. The
     * items themselves are rebuilt later, in beforeRefresh.
     */
    public synchronized void browserRequestRefresh() {
        if (getManager().getRefreshListener() != null) {
            getManager().getRefreshListener().refreshRequested();
        }
    }

    @Override
    public void beforeRefresh() {
        synchronized (this) {
            // listDevices returns a copy, so the listener's lock is already released before the
            // items change.
            final List<DeviceDisplay> devices = registryListener.listDevices();

            synchronized (this) {
                cleanCollection(this.items);
                for (final DeviceDisplay device : devices) {
                    this.items.add(new DlnaChooserContentItem(device));
                }

                // With no servers known, the Loading tile comes back, so an empty network still
                // shows one entry.
                if (this.items.size() == 0) {
                    this.items.add(new DlnaChooserContentItem(DlnaChooserContentItem.DlnaType.LOADING));
                }
            }
        }
    }

    /**
     * Rebuilt on every refresh. Placeholder entries in it carry no DeviceDisplay.
     */
    private List<DlnaChooserContentItem> items = Lists.newArrayList();

    @Override
    public ContentItem getItemForIndex(int i) {
        synchronized (this) {
            if (i >= 0 && i < items.size()) {
                return items.get(i);
            } else {
                // An out-of-range index, such as -1 or size(), gives a fresh UNKNOWN placeholder
                // instead of throwing.
                return new DlnaChooserContentItem(DlnaChooserContentItem.DlnaType.UNKNOWN);
            }
        }
    }

    @Override
    public List<? extends ContentItem> getAllItems() {
        synchronized (this) {
            return items;
        }
    }

    @Override
    public ContentSource getSourceForIndex(int i) {
        synchronized (this) {
            if (i >= 0 && i < items.size()) {
                DlnaChooserContentItem item = items.get(i);
                // Placeholder items have no device, so selecting one opens nothing.
                if (item.getDeviceDisplay() != null) {
                    try {
                        // "0" is the ContentDirectory id of a server's root container.
                        // controlPoint stays null until setup has run on the worker thread.
                        return new DlnaFolderContentSource(item.getDeviceDisplay(), this.controlPoint, item.getTitle(), "0");
                    } catch (Exception ignore) {
                    }
                }
            }
            // Null also covers an out-of-range index and a folder source whose construction threw.
            return null;
        }
    }

    @Override
    public String getTitle() {
        return "DLNA";
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public ContentItemResponse itemPressed(int index, boolean longPress) {
        return super.itemPressed(index, longPress);
    }

    @Override
    public void beforeShow() {
        start();
    }

    @Override
    public void beforeRestore() {
        start();
    }

    @Override
    public void afterHide() {
        stop();
    }

    /**
     * A popped chooser is not shown again, so the browsing service is shut down too.
     */
    @Override
    public void afterPop() {
        stop();
        if (browseService != null) {
            browseService.shutdown();
        }
    }

    private boolean init;

    private UpnpServiceImpl browseService;

    /**
     * init is set right after the worker is submitted, not when setup finishes. A second start
     * that comes soon after can therefore call link before setup does.
     */
    private void start() {
        if (init) {
            link();
        } else {
            init();
            init = true;
        }
    }

    private void init() {
        // A single thread keeps the jUPnP startup off the calling thread.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                setup();
            }
        });
        // The worker thread ends once setup has run.
        executor.shutdown();
    }

    final private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            upnpService = (AndroidUpnpService) service;

            // Refresh the list with all known devices
            upnpService.getRegistry().addListener(registryListener);
            for (Device device : upnpService.getRegistry().getDevices()) {
                registryListener.deviceAdded(device);
            }

            // Getting ready for future device advertisements
            upnpService.getControlPoint().search();
        }

        public void onServiceDisconnected(ComponentName className) {
            // Cleared so that stop no longer touches the registry of a lost service.
            upnpService = null;
        }
    };

    /**
     * Runs on the worker thread. browseService is set only after startup returns, so an afterPop
     * that comes earlier finds nothing to shut down.
     */
    private void setup() {
        MobileVrStationUpnpServiceConfiguration configuration = new MobileVrStationUpnpServiceConfiguration();
        UpnpServiceImpl service = new UpnpServiceImpl(configuration);
        service.startup();
        browseService = service;
        RegistryImpl registry = new RegistryImpl(service);
        // The control point gets its own RegistryImpl, built over the freshly started service.
        controlPoint = new ControlPointImpl(configuration, new ProtocolFactoryImpl(service), registry);
        link();
    }

    private void link() {
        CommonReferences.applicationContext.bindService(
                new Intent(CommonReferences.applicationContext, AndroidUpnpServiceImpl.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Exceptions are swallowed here. For example, Android's unbindService throws
     * IllegalArgumentException for a connection that was never bound, such as when hiding before
     * setup has linked.
     */
    private void stop() {
        try {
            if (upnpService != null) {
                upnpService.getRegistry().removeListener(registryListener);
            }

            CommonReferences.applicationContext.unbindService(serviceConnection);

        } catch (Exception ex) {
        }
    }

}
