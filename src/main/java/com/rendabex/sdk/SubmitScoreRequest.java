/*
 * Builds the XML body for a single-score submission and reads fields from its reply. The user id
 * is fixed at construction, but the charge state is queried on every toString call, so two calls
 * can give different bodies. analyzeRetValueTree copies only the reply keys that are present into
 * the public fields and leaves the rest at their defaults.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public class SubmitScoreRequest extends BaseRequest {
	private String score;
	private String time;
	private String userId;

	public SubmitScoreRequest(String score, String time) {
		this.score = score;
		this.time = time;
		// Looked up once here, so later calls to toString keep this id even if the user service's
		// id changes.
		this.userId = Apis.getInstance().getUserService().getUserId();
	}
	
	public String getScore() {
		return score;
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("<xml>");
		buffer.append("<a>").append("submitsinglescorev05").append("</a>");
		buffer.append("<cmd>").append("submitsinglescorev05").append("</cmd>");
		buffer.append("<uid>").append(userId).append("</uid>");
		buffer.append("<s>").append(score).append("</s>");
		buffer.append("<t>").append(time).append("</t>");
		
		//获取话费的情况
		int cm = Apis.getInstance().getChargeService().getChargeState(1);
		buffer.append("<gold>").append(cm).append("</gold>");
		buffer.append("</xml>");

		return buffer.toString();
	}

	public String couponId = "";
	public boolean handled = false;
	public String cardNumber;
	public String cardPassword;

	public int couponShareThreshold;    //少于多少块奖卷开始分享
	public int medalShareThreshold;    //少于多少金牌开始分享
	public int minSharedCoupons;    //最少分享奖卷个数
	public int minSharedMedals;    //最少分享金牌个数
	
	@Override
	protected void analyzeRetValueTree() {
		// Runs the base class's handling before reading the keys specific to this reply.
		super.analyzeRetValueTree();
		// When the reply lacks couponid, couponId stays the empty string set at its declaration.
		if(retValue.containsKey("couponid"))
			couponId = ValueParser.toStringOrDefault(retValue.get("couponid"),"");
		// Unlike couponId, the two card fields start as null and stay null when their keys are
		// missing.
		if(retValue.containsKey("wkpzs"))
			cardNumber = retValue.get("wkpzs").toString();
		if(retValue.containsKey("wkpzb"))
			cardPassword = retValue.get("wkpzb").toString();
		if(retValue.containsKey("ucfg"))
			couponShareThreshold = ValueParser.toInt(retValue.get("ucfg").toString(), 0);
		if(retValue.containsKey("ucg"))
			medalShareThreshold = ValueParser.toInt(retValue.get("ucg").toString(), 0);
		if(retValue.containsKey("pkfg"))
			minSharedCoupons  = ValueParser.toInt(retValue.get("pkfg").toString(), 0);
		if(retValue.containsKey("pkg"))
			minSharedMedals = ValueParser.toInt(retValue.get("pkg").toString(), 0);
	}
}
