/*
 * Bus event carrying a message by its numeric long id.
 */
package com.miladex.event;

public class MessageEvent {
    public MessageEvent(long id) {
        this.id = id;
    }

    public long id;
}
