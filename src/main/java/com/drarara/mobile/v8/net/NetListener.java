/*
 * Receives the results of postAsync on its background thread.
 */
package com.drarara.mobile.v8.net;

public interface NetListener {

    void onSuccess(NetResponse netResponse);

    void onFailure(Exception e);
}
