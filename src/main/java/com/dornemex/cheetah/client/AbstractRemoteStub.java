/*
 * Base for client stubs that forward each remote call and the connector pool to a wrapped
 * RemoteRef, and give subclasses a logger, debug/error/info helpers and the shared failure message
 * FAILED_MSG.
 */
package com.dornemex.cheetah.client;

import com.dornemex.cheetah.client.transport.ConnectorPool;

import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractRemoteStub implements RemoteRef {
	protected final static String FAILED_MSG = "远程接口调用失败。";
	protected final transient Log logger = LogFactory.getLog(getClass());

	/**
	 * Set only by the constructor; if it is null, invoke throws NullPointerException and
	 * setConnectorPool throws IllegalStateException, both with the message "RemoteRef is
	 * required!".
	 */
	private RemoteRef ref = null;
	
	public AbstractRemoteStub(RemoteRef ref) {
		this.ref = ref;
	}
	
	
	
	protected void debug(String msg) {
		logger.debug(msg);
	}
	protected void error(String msg) {
		logger.error(msg);
	}
	protected void info(String msg) {
		logger.info(msg);
	}
	
	@Override
	public Object invoke(int beanNumber, String methodName, Object[] args) throws Exception {
		Objects.requireNonNull(ref, "RemoteRef is required!");
		return ref.invoke(beanNumber, methodName, args);
	}
	@Override
	public void setConnectorPool(ConnectorPool pool) {
		if (ref == null) {
			throw new IllegalStateException("RemoteRef is required!");
		}
		ref.setConnectorPool(pool);
	}
	
	
	
}
