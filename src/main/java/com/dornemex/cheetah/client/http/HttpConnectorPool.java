package com.dornemex.cheetah.client.http;

import com.dornemex.cheetah.client.transport.AbstractConnectorPool;
import com.dornemex.cheetah.client.transport.Connector;

/**
 * Supplies HttpConnector instances to the pooling logic of AbstractConnectorPool and answers true
 * to its supportConfiguable hook.
 */
public class HttpConnectorPool extends AbstractConnectorPool {

	@Override
	protected Connector createNewConnector() {
		return new HttpConnector();
	}
	
	@Override
	protected boolean supportConfiguable() {
		return true;
	}

	
}
