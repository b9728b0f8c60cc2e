/*
 * Builds the advalter request XML, which reports one ad's id, type, provider, source, state and
 * md5 for a user, and reads the gold amount from the reply. Both uid and advInfo must be set
 * before toString runs, because every advInfo field is read there.
 */
package com.norvavel.rendabex.apis.cmds;

import com.rendabex.sdk.AdInfo;
import com.rendabex.sdk.ValueParser;

public class AdValter extends BaseXmlReader {
	public int gold;
	String uid;
	AdInfo advInfo;
	static final String AD_MD5_KEY = "AD_MD5_KEY_PLACEHOLDER";
	@Override
	public String toString() {
		StringBuilder builder=new StringBuilder();
		builder.append("<xml>");
		builder.append("<a>");
		builder.append("advalter");
		builder.append("</a>");
		builder.append("<cmd>");
		builder.append("advalter");
		builder.append("</cmd>");
		builder.append("<uid>");
		builder.append(uid);
		builder.append("</uid>");
		builder.append("<advid>");
		builder.append(advInfo.id);
		builder.append("</advid>");
		builder.append("<advtype>");
		builder.append(advInfo.type);
		builder.append("</advtype>");
		builder.append("<advpvd>");
		builder.append(advInfo.provider);
		builder.append("</advpvd>");
		builder.append("<advfrom>");
		builder.append(advInfo.from);
		builder.append("</advfrom>");
		builder.append("<state>");
		builder.append(advInfo.state);
		builder.append("</state>");
		builder.append("<md5>");
		builder.append(advInfo.md5);
		builder.append("</md5>");
		builder.append("</xml>");
		return builder.toString();
	}
	/**
	 * gold keeps its earlier value, which is 0 on a new object, when the reply has no gold entry.
	 * ValueParser falls back to 0 for text it cannot parse.
	 */
	@Override
	protected void analyzeRetValueTree() {
		if (retValue.containsKey("gold")) {
			gold = ValueParser.toInt(retValue.get("gold"), 0);
		}
	}

}
