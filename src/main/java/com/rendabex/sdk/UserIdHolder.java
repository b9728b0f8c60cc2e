/*
 * Abstract base whose getUserId asks the user service on every call instead of storing the id.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public abstract class UserIdHolder {
	public String getUserId() {
		return Apis.getInstance().getUserService().getUserId();
	}
}
