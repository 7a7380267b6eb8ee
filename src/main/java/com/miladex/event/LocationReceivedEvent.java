/*
 * Bus event pairing a sender jid with location data as text.
 */
package com.miladex.event;

public class LocationReceivedEvent {
    public LocationReceivedEvent(String jid, String data) {
        this.jid = jid;
        this.data = data;
    }

    public String jid;
    public String data;
}
