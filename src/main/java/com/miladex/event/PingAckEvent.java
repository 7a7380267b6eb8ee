package com.miladex.event;

/**
 * Generate when ping ACK is received
 *
 */
public class PingAckEvent {
}
