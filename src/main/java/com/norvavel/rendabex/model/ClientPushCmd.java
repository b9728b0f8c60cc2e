/*
 * Serializes a msgpushalter command as XML holding the inherited user id plus the message type and
 * id.
 */
package com.norvavel.rendabex.model;

import com.rendabex.sdk.UserIdHolder;

public class ClientPushCmd extends UserIdHolder {
	public final static String CMD = "msgpushalter";
	public String msgType = "";
	public String msgId ="";
	
	/**
	 * Unlike the sibling command classes, the arguments are stored as given, so a null argument is
	 * appended as the text null by toString.
	 */
	public ClientPushCmd(String msgType,String msgId){
		this.msgType = msgType;
		this.msgId = msgId;
	}
	
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder()
		.append("<xml>")
		.append("<a>").append(CMD).append("</a>")
		.append("<cmd>").append(CMD).append("</cmd>")
		.append("<uid>").append(getUserId()).append("</uid>")
		.append("<msgtype>").append(msgType).append("</msgtype>")
		.append("<msgid>").append(msgId).append("</msgid>")
		.append("</xml>");
		return builder.toString();
	}
}
