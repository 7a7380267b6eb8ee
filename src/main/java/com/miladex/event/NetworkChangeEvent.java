/*
 * Bus event reporting network connectivity as a single connected flag.
 */
package com.miladex.event;

public class NetworkChangeEvent {
    public NetworkChangeEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean connected;
}
