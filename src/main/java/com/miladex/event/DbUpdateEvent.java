/*
 * Data-less bus event; subscribers learn only that it was posted.
 */
package com.miladex.event;

public class DbUpdateEvent {
}
