package com.belvaza.stub.server;

/**
 * A part's handlers. Every class of this package whose name ends in "Handlers" and that implements
 * this interface is found when the server starts and asked to register its handlers
 * (CampusServer.register).
 */
public interface HandlerSet {

	void register(CampusServer server);
}
