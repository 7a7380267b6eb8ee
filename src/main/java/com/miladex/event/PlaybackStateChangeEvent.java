/*
 * Empty event; its type alone tells subscribers playback state changed.
 */
package com.miladex.event;

public class PlaybackStateChangeEvent {
}
