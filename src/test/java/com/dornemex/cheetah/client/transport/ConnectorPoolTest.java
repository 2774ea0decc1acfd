package com.dornemex.cheetah.client.transport;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/** A connector the pool hands out has been started at the pool's address. */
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
}
