package com.miladex.event;

/**
 * Generate when call request timeout
 *
 */
public class CallTimeoutEvent {
}
