/*
 * Empty event whose type alone tells subscribers to update stats.
 */
package com.miladex.event;

public class UpdateStatsEvent {
}
