package com.dornemex.cheetah.client.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.dornemex.cheetah.core.ByteBufferToRequestConvertor;
import com.dornemex.cheetah.core.io.DefaultInputChannel;
import com.dornemex.cheetah.core.simp.IoInvokeRequest;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;

import org.junit.Test;

/** A remote call: the connector the pool hands out has been started at the pool's address, and the request keeps its arguments. */
public class ConnectorPoolTest {

	@Test
	public void poolStartsATcpConnectorAtItsAddress() throws Exception {
		final File file = File.createTempFile("cheetah", ".dat");
		file.deleteOnExit();
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			AbstractConnectorPool pool = new AbstractConnectorPool() {
				@Override
				protected Connector createNewConnector() {
					return new FileTcpConnector(file.getPath(), null);
				}

				@Override
				protected boolean supportConfiguable() {
					return false;
				}
			};
			pool.setRemoteHost(InetAddress.getLoopbackAddress().getHostAddress(), server.getLocalPort(), null);
			Connector connector = pool.getConnector();
			assertTrue(connector.isActive());
			connector.stop();
		}
	}

	/** A remote call's request, as IoUnicastRef encodes it, carries a null argument and reads back with it. */
	@Test
	public void aRequestWithANullArgumentIsEncodedAndReadBack() throws Exception {
		IoInvokeRequest request = new IoInvokeRequest(7, "find", new Object[] {"a", null, 3}, false);
		request.setBeanId(999);
		ByteBuffer sent = (ByteBuffer) new ByteBufferToRequestConvertor().convertFrom(request);
		sent.position(12); // past the frame length, the bean id and the field count
		IoInvokeRequest read = new IoInvokeRequest(0, null, null, true);
		read.deserialize(new DefaultInputChannel(sent));
		assertArrayEquals(new Object[] {"a", null, 3}, read.getParameters());
	}
}
