/*
 * Declares one no-argument callback, onRetry, that returns nothing.
 */
package com.rendabex.sdk;

public interface RetryCallback
{

    public abstract void onRetry();
}
