package com.norvavel.rendabex.model;

/**
 * A mail card (ULEExchangeView imports it).
 */
public class MailCard {
}
