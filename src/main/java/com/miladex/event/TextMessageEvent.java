/*
 * Bus event pairing a text message with the sender string it came from.
 */
package com.miladex.event;

public class TextMessageEvent {
    public TextMessageEvent(String from, String message) {
        this.from = from;
        this.message = message;
    }

    public String from;
    public String message;
}
