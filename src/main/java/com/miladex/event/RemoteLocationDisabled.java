/*
 * Bus event naming, by jid, the contact whose location was disabled.
 */
package com.miladex.event;

public class RemoteLocationDisabled {
    public RemoteLocationDisabled(String jid) {
        this.jid = jid;
    }

    public String jid;
}
