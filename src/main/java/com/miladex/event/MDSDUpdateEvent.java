/*
 * Empty event with no fields; subscribers act on its type alone.
 */
package com.miladex.event;

public class MDSDUpdateEvent {
}
