/*
 * Holds one message's text, its read and visibility flags, and an index into a two-entry title
 * table.
 */
package com.norvavel.rendabex.model;

public class Message {
	public String text;
	public boolean unread;
	public boolean visible;
	private int titleIndex;
	
	private static final String[] TITLES = new String[]{
		"中奖信息",
		"信息信息",
	};
	
	public Message(String text, int title) {
		this.text = text;
		this.unread = true;
		this.visible = true;
		this.titleIndex = title;
	}
	
	/**
	 * titleIndex must be 0 or 1 to stay within TITLES.
	 */
	public String getTitle() {
		return TITLES[titleIndex];
	}
	
	@Override
	public boolean equals(Object o) {
		// Equality checks the class name and then compares text only, so the flags and the title
		// index are ignored.
		if (o.getClass().getName().equals(this.getClass().getName())) {
			Message other = (Message) o;
			return other.text.equals(text);
		}
		return false;
	}
}
