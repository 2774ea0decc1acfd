/*
 * Contract for a receiver that takes one callback, can be registered for action names and can
 * later be unregistered.
 */
package com.belvaza.broadcast;

public interface ReceiverController {

    void setListener(BroadcastReceiverCallback listener);
    
    void register(String... actions);
    
    void unregister();
}
