/*
 * Empty event with no fields; its type alone is the whole message.
 */
package com.miladex.event;

public class ChargeStateEvent {
}
