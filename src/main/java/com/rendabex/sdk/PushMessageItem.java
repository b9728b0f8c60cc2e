/*
 * Plain public-field record for one push message, with its text, timing strings, icon and
 * load-view details.
 */
package com.rendabex.sdk;

public class PushMessageItem {
	public int id;
	public String title;
	public String info;
	public String loadViewId;
	public String version;
	public String startTime;
	public String endTime;
	public int type;
	public String icon;
	public String loadViewData;
	public String downloadUrl;
}
