/*
 * Stand-in for Cling's Android binding (org.fourthline.cling.android), which is not served: the
 * binder of AndroidUpnpServiceImpl, handing out the jUPnP stack's registry and control point.
 */
package org.fourthline.cling.android;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

/**
 * Only the registry and control point are offered; Cling's interface also hands out the service
 * itself and its configuration.
 */
public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
