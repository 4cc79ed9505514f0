/*
 * Sets up the jUPnP control point that the DLNA source uses, keeping jUPnP's defaults for
 * everything except the two HTTP transports. Outgoing requests go through a Jetty client that runs
 * on jUPnP's own synchronous-protocol executor, and no stream server is ever created.
 */
package com.calvotix.mobilevrstation.sources.content.dlna;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.transport.impl.jetty.JettyStreamClientImpl;
import org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;

/**
 * The app's UPnP stack: jUPnP's defaults, with its Jetty HTTP client for descriptors and
 * ContentDirectory calls. The app only searches and browses as a control point and subscribes to
 * no events, so it serves no HTTP.
 */
public class MobileVrStationUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {

    public MobileVrStationUpnpServiceConfiguration() {
        // Skips jUPnP's refusal of its default configuration on Android.
        super(false);
    }

    @Override
    public StreamClient createStreamClient() {
        // The executor comes from the base configuration, so client requests run on the same pool
        // that jUPnP gives its synchronous protocols.
        return new JettyStreamClientImpl(new StreamClientConfigurationImpl(getSyncProtocolExecutorService()));
    }

    @Override
    public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
        return null;
    }
}
