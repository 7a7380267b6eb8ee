/*
 * Bus event carrying one jid string and no other data.
 */
package com.miladex.event;

public class PreIncomingCallEvent {
    public PreIncomingCallEvent(String jid) {
        this.jid = jid;
    }

    public String jid;
}
