/*
 * Empty event with no fields; posting it is the whole message.
 */
package com.miladex.event;

public class StopCallEvent {
}
