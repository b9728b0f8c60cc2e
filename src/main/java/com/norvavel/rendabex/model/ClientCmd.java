/*
 * Builds an XML record for the clientcmdrecorder command from five string fields and the inherited
 * user id, with an optional MD5 signature. The constructor turns null arguments into empty
 * strings. toString then does all serialization and signing in one pass.
 */
package com.norvavel.rendabex.model;

import android.text.TextUtils;

import com.rendabex.sdk.Md5Util;
import com.rendabex.sdk.UserIdHolder;

public class ClientCmd extends UserIdHolder{
	public final static String CMD = "clientcmdrecorder";
	public String cmdCode = "";
	public String cmdInfo = "";
	public String openId ="";
	public String pageId ="";
	public String signKey ="";
	
	public ClientCmd(String openId,String pageId,String cmdCode,String cmdInfo,String signKey){
		if (openId != null){
			this.openId = openId;
		}
		if (pageId != null){
			this.pageId = pageId;
		}
		if (cmdCode != null){
			this.cmdCode = cmdCode;
		}
		if (cmdInfo != null){
			this.cmdInfo = cmdInfo;
		}
		if (signKey != null){
			this.signKey = signKey;
		}
		
	}
	
	@Override
	public String toString(){
		// Only cmdInfo is wrapped in CDATA, split at any "]]>" it holds; the ids are escaped.
		StringBuilder builder = new StringBuilder()
		.append("<xml>")
		.append("<a>").append(CMD).append("</a>")
		.append("<cmd>").append(CMD).append("</cmd>")
		.append("<uid>").append(getUserId()).append("</uid>")
		.append("<cmdcode>").append(TextUtils.htmlEncode(cmdCode)).append("</cmdcode>")
		.append("<pageid>").append(TextUtils.htmlEncode(pageId)).append("</pageid>")
		.append("<openid>").append(TextUtils.htmlEncode(openId)).append("</openid>")
		.append("<cmdinfo>").append("<![CDATA[").append(cmdInfo.replace("]]>", "]]]]><![CDATA[>")).append("]]>").append("</cmdinfo>")
		;
		// The signature stays empty unless signKey is non-empty. It hashes the raw, unescaped
		// values joined in the order userId, cmdCode, cmdInfo, pageId, openId, signKey, so
		// changing that order or escaping the values changes every digest.
		String md5key = "";
		if (signKey != null && signKey.equals("") == false){
			md5key = Md5Util.md5(new StringBuilder()
			.append(this.getUserId())
			.append(cmdCode)
			.append(cmdInfo)
			.append(pageId)
			.append(openId)
			.append(signKey)
			.toString());
		}
		
		// The md5 element is written last, after cmdinfo, and it appears even when the signature
		// is empty.
		builder
		.append("<md5>").append(md5key).append("</md5>")
		.append("</xml>");
		
		return builder.toString();
	}
}
