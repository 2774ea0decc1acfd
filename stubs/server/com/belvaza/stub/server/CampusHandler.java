package com.belvaza.stub.server;

/**
 * Answers one campus API call: a service code of servicenew.action (e.g. "SY001") or a path under
 * the service root (e.g. "cam_iface40/login.action"). The answer is computed from the request.
 */
public interface CampusHandler {

	Reply handle(CampusRequest request) throws Exception;
}
