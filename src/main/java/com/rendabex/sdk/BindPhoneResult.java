package com.rendabex.sdk;

/**
 * Result of the bind-phone dialog (GameHallService.showDialog): set once its SMS is sent.
 */
public class BindPhoneResult {
}
