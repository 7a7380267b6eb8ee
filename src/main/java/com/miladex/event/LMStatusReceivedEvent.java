/*
 * Bus event pairing a sender jid with the raw status data string.
 */
package com.miladex.event;

public class LMStatusReceivedEvent {
    public LMStatusReceivedEvent(String jid, String data) {
        this.jid = jid;
        this.data = data;
    }

    public String jid;
    public String data;
}
