/*
 * Stand-in for Cling's Android binding (org.fourthline.cling.android), which is not served: a
 * bindable service that runs a jUPnP stack with the app's configuration while it is bound.
 */
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvotix.mobilevrstation.sources.content.dlna.MobileVrStationUpnpServiceConfiguration;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {

    private UpnpService upnpService;

    private final IBinder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts a plain jUPnP stack on the app's configuration, without the Android network
        // router Cling uses to follow Wi-Fi changes.
        upnpService = new UpnpServiceImpl(new MobileVrStationUpnpServiceConfiguration());
        upnpService.startup();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        upnpService.shutdown();
        super.onDestroy();
    }

    private class Binder extends android.os.Binder implements AndroidUpnpService {

        @Override
        public Registry getRegistry() {
            return upnpService.getRegistry();
        }

        @Override
        public ControlPoint getControlPoint() {
            return upnpService.getControlPoint();
        }
    }
}
