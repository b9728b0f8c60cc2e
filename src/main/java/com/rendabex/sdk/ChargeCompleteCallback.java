/*
 * Declares one no-argument callback, onCharged, which RechargeAndUploadListener passes to
 * startGame.
 */
package com.rendabex.sdk;

public interface ChargeCompleteCallback
{

    public abstract void onCharged();
}
