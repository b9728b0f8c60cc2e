/*
 * Builds the XML body for a profile update from the constructor values plus the user id looked up
 * at construction. Each free-text field goes through escapeXml before it is placed between its
 * tags, and the overseas flag is written as 1 or 0. analyzeRetValueTree is overridden empty, so no
 * reply fields are read back.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.BaseXmlReader;

public class UpdateUserInfoRequest extends BaseXmlReader {
	private String nickname;
	private String age;
	private String sex;
	private String qq;
	private String address;
	private boolean overseas;
	private String userId;

	public UpdateUserInfoRequest(String nickname, String age, String sex,
			String qq, String address, boolean overseas) {
		this.nickname = nickname;
		this.age = age;
		this.sex = sex;
		this.qq = qq;
		this.address = address;
		this.overseas = overseas;
		// The id is captured once, at the same moment the other values are given.
		this.userId = Apis.getInstance().getUserService().getUserId();
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("<xml>");
		buffer.append("<a>").append("updateuserinfov05").append("</a>");
		buffer.append("<cmd>").append("updateuserinfov05").append("</cmd>");
		buffer.append("<uid>").append(userId).append("</uid>");
		// A null field makes escapeXml return null, and StringBuilder appends that as the text
		// null, so the body then holds <n>null</n>.
		buffer.append("<n>").append(escapeXml(nickname)).append("</n>");
		buffer.append("<s>").append(escapeXml(sex)).append("</s>");
		buffer.append("<ua>").append(escapeXml(age)).append("</ua>");
		buffer.append("<qq>").append(escapeXml(qq)).append("</qq>");
		buffer.append("<add>").append(escapeXml(address)).append("</add>");
		// Written as the digit only, with no escaping needed, since it is always "1" or "0".
		buffer.append("<iso>").append(overseas ? "1" : "0").append("</iso>");

		buffer.append("</xml>");

		return buffer.toString();
	}

	/**
	 * Replaces the five XML special characters with entities, so "a&b" becomes "a&amp;b". A null
	 * input returns null.
	 */
	private static String escapeXml(String s) {
		if (s == null)
			return null;
		// The input length is only a starting capacity; each escaped character adds several
		// characters more.
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			// Ampersand is escaped like any other character, so an existing entity is escaped
			// again: "&lt;" becomes "&amp;lt;".
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	protected void analyzeRetValueTree() {
	}
}
