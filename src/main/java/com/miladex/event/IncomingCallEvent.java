/*
 * Bus event naming the caller of an incoming call by jid string.
 */
package com.miladex.event;

public class IncomingCallEvent {
    public IncomingCallEvent(String jid) {
        this.jid = jid;
    }

    public String jid;
}
