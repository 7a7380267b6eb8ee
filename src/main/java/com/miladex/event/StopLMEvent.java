/*
 * Empty event; PreviewActivity finishes on the main thread when it arrives.
 */
package com.miladex.event;

public class StopLMEvent {}
