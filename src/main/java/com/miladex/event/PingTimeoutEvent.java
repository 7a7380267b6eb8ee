package com.miladex.event;

/**
 * Generate when ping ACK timeout
 *
 */
public class PingTimeoutEvent {
}
