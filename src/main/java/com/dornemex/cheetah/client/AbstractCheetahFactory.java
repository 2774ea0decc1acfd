/*
 * Shares one static connector pool among all factory subclasses; setting it through any instance
 * replaces it for all of them.
 */
package com.dornemex.cheetah.client;

import com.dornemex.cheetah.client.transport.ConnectorPool;

public abstract class AbstractCheetahFactory implements RemoteServiceFactory {
	
	protected static ConnectorPool pool;
	
	@Override
	public void setConnectorPool(ConnectorPool pool) {
		AbstractCheetahFactory.pool=pool;
	}
	

}
