package com.dornemex.cheetah.client.p2p;

import com.dornemex.cheetah.core.startup.LifeCycle;

/**
 * A lifecycle-managed service that decides how the client connection is established.
 */
public interface ConnectService extends LifeCycle {

	/**
	 * customize how to connect to server (new connection, or reuse current connection, or share tunnel...)
	 */
	Object rebuild();
}
