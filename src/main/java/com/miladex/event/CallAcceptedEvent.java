package com.miladex.event;

/**
 * Generate when call accepted by callee
 *
 */
public class CallAcceptedEvent {
}
