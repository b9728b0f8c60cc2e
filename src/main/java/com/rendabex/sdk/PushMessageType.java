/*
 * Groups push message items under a shared title and integer type.
 */
package com.rendabex.sdk;

import java.util.List;

public class PushMessageType {
    public List<PushMessageItem> items;
	public String title;
	public int type;
}
