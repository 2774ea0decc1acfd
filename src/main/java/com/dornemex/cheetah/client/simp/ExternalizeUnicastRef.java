/*
 * Builds an ExternalInvokeRequest for each call and puts it through Java serialization. invoke
 * serializes it, and serialize reads the bytes straight back with deserialize and prints the byte
 * count and the resulting object. invoke then returns null. Nothing is sent over a network, the
 * pool passed to setConnectorPool is not kept, and timing and progress go to standard output.
 */
package com.dornemex.cheetah.client.simp;

import com.dornemex.cheetah.client.RemoteRef;
import com.dornemex.cheetah.client.transport.ConnectorPool;
import com.dornemex.cheetah.core.RemoteException;
import com.dornemex.cheetah.core.simp.ExternalInvokeRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExternalizeUnicastRef implements RemoteRef {

	protected transient Log logger = LogFactory.getLog(getClass()); 
	
	public ExternalizeUnicastRef() {}
	
	/**
	 * An IOException is turned into a RuntimeException that carries only its message, while
	 * ClassNotFoundException is left to the caller; the stream is closed on every path.
	 */
	private ExternalInvokeRequest deserialize(byte[] serializeBytes) throws ClassNotFoundException {
		ByteArrayInputStream bin = new ByteArrayInputStream(serializeBytes);
		ObjectInputStream oin = null;
		try {
			oin = new ObjectInputStream(bin);
			return (ExternalInvokeRequest) oin.readObject();
		}
		catch(IOException e) {
			e.printStackTrace();
			throw new RuntimeException("--- deserialize() error: " + e.getMessage()); 
		}
		finally {
			if (oin != null) {
				try { oin.close(); } catch(IOException e) {}
			}
		}
	}
	
	/**
	 * Arguments that are not Serializable fail at writeObject with an IOException, and classes
	 * that cannot be resolved on reading fail in the ClassNotFoundException branch below.
	 */
	private void serialize(ExternalInvokeRequest req) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream oout = new ObjectOutputStream(bout);
		oout.writeObject(req);
		oout.flush();
		byte[] bytes = bout.toByteArray();
		System.out.println("--- total serialize " + bytes.length+" bytes.");
		
		try {
			ExternalInvokeRequest invoke = deserialize(bout.toByteArray());
			System.out.println("--- object: " + invoke);
		} catch(ClassNotFoundException e) {
			logger.error("--- transport class error: " + e.getMessage() + " ---");
			throw new RuntimeException();
		} finally {
			oout.close();
		}
	}
	
	
	@Override
	public Object invoke(final int methodId, final String methodName, final Object[] args) throws RemoteException {
		System.out.println("========== RemoteRef.invoke()...");
		
		// The elapsed time covers building the request and the whole serialization round trip.
		long bt = System.nanoTime();
		
		ExternalInvokeRequest req = new ExternalInvokeRequest(methodId, methodName, args);
		
		try {
			serialize(req);
		} catch(IOException e) {
			e.printStackTrace();
			// The caller sees a RemoteException with a fixed message, and the cause is only
			// printed.
			throw new RemoteException("Remote invoke error.");
		}
		
		System.out.println("--- execute total times: " + (System.nanoTime() - bt) + " nanos.");
		
		return null;
	}

	@Override
	public void setConnectorPool(ConnectorPool pool) {
	}
}
