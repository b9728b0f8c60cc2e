/*
 * Declares one no-argument callback, onDone, that returns nothing.
 */
package com.rendabex.sdk;

public interface ActionCallback
{

    public abstract void onDone();
}
