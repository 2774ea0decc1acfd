/*
 * Performs a remote call by packing the method id, name and arguments into an IoInvokeRequest and
 * converting it to a ByteBuffer. It sends the buffer through a Connector borrowed from the pool
 * and converts the reply buffer back into an object. setConnectorPool must be called before
 * invoke.
 */
package com.dornemex.cheetah.client.simp;

import com.dornemex.cheetah.client.RemoteRef;
import com.dornemex.cheetah.client.transport.Connector;
import com.dornemex.cheetah.client.transport.ConnectorPool;
import com.dornemex.cheetah.core.ByteBufferToObjectConvertor;
import com.dornemex.cheetah.core.ByteBufferToRequestConvertor;
import com.dornemex.cheetah.core.Convertable;
import com.dornemex.cheetah.core.RemoteException;
import com.dornemex.cheetah.core.io.SerializeBean;
import com.dornemex.cheetah.core.simp.IoInvokeRequest;

import java.nio.ByteBuffer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IoUnicastRef implements RemoteRef {

	protected static final transient Log logger = LogFactory.getLog(IoUnicastRef.class);
	
	/**
	 * Both convertors are static, so they are shared by all instances and calling threads.
	 */
	private static final Convertable byteBufferToRequestConv = new ByteBufferToRequestConvertor();
	
	private static final Convertable byteBufferToObjectConv = new ByteBufferToObjectConvertor();
	
	protected ConnectorPool pool = null;
	
	@Override
	public Object invoke(final int methodId, final String methodName, final Object[] args) throws Exception {
		SerializeBean req = new IoInvokeRequest(methodId, methodName, args, false);
		// Every request carries the same fixed bean id.
		req.setBeanId(999);
		
		ByteBuffer buff = (ByteBuffer) byteBufferToRequestConv.convertFrom(req);
		
		Connector connector = null;
		
		// The connector is taken outside the try, so if getConnector throws, nothing is released;
		// once obtained, the finally block returns it on every path, including a null reply.
		connector = this.pool.getConnector();
		try {
			Object _buff = connector.send(buff);
			// A null reply yields null without any conversion.
			if (_buff == null)
				return null;
			
			return byteBufferToObjectConv.convertFrom(_buff);
		}
		catch(RemoteException e) {
			// A RemoteException is rewrapped as a plain Exception carrying only its message, and
			// other exceptions from sending or conversion propagate unchanged.
			throw new Exception("Invoke remote server occurred error, message = " + e.getMessage());
		} 
		finally {
			this.pool.releaseConnector(connector);
		}
	}

	@Override
	public void setConnectorPool(ConnectorPool pool) {
		this.pool = pool;
	}
}
