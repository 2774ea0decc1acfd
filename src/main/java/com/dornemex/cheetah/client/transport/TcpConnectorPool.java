/*
 * A pool whose new connectors are TcpConnector instances and which reports that it supports
 * configuration.
 */
package com.dornemex.cheetah.client.transport;

public class TcpConnectorPool extends AbstractConnectorPool {

    @Override
    protected Connector createNewConnector() {
        return new TcpConnector();
    }

    @Override
    protected boolean supportConfiguable() {
        return true;
    }

}
