/*
 * Callback that receives a chosen int value through onSelected.
 */
package com.rendabex.sdk;

public interface IntegerCallback {
	public void onSelected(int value);
}
