package com.rendabex.sdk;

public class PushMessageItem {
	public int id;
	public String title;
	public String content;
	public String link;
	public String status;
	public String startTime;
	public String endTime;
	public int level;
	public String icon;
	public String extra;
	public String url;
}
