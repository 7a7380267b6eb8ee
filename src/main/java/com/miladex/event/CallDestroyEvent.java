/*
 * Empty bus event; subscribers react to its type alone, it carries no data.
 */
package com.miladex.event;

public class CallDestroyEvent {
}
