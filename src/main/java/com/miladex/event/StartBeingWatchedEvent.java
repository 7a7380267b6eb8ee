/*
 * Empty event with no fields; subscribers react to its type alone.
 */
package com.miladex.event;

public class StartBeingWatchedEvent {
}
