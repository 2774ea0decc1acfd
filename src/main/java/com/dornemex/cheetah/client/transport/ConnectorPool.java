/*
 * Contract for a pool that hands out connectors, for its own remote address or a given one, and
 * takes them back through releaseConnector.
 */
package com.dornemex.cheetah.client.transport;

import com.dornemex.cheetah.core.startup.LifeCycle;

/**
 * desc: 客户端连接池<br/>
 */
public interface ConnectorPool extends LifeCycle {

    /**
     * A properties file name and the keys read from it, kept as constants; implementations decide
     * how they are used.
     */
    String PROPERTY_FILE_NAME = "cheetah_client.properties";
    String PROPERTY_SERVER = "org.cheetah.client.server";
    String PROPERTY_PORT = "org.cheetah.client.port";
    String PROPERTY_SERVICE = "org.cheetah.client.service";
    String PROPERTY_POOLSIZE = "org.cheetah.client.poolsize";
    String PROPERTY_TIMEOUT = "org.cheetah.client.timeout";

    Connector getConnector();

    Connector getConnector(Address addr);

    void releaseConnector(Connector conn);

    Address getRemoteAddress();

    boolean isSupportConfigure();

    void supportConfigure(boolean supported);

}
