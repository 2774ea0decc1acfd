/*
 * Contract for a client endpoint with a lifecycle: set address and timeout, then send a request
 * object and get a reply.
 */
package com.dornemex.cheetah.client.transport;

import com.dornemex.cheetah.core.RemoteException;
import com.dornemex.cheetah.core.startup.LifeCycle;

public interface Connector extends LifeCycle {

    Object send(Object inputData) throws RemoteException;

    void setTimeout(int millseconds);

    void setAddress(Address addr);

    Address getAddress();

    boolean isActive();

}
