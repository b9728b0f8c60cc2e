/*
 * Requests prize information for a card type and turns the reply into an Issue that holds big and
 * standard prize lists, along with the medal-to-card rate. The user id is taken from the user
 * service when the object is made, and toString writes the request. BaseXmlReader.read then calls
 * analyzeRetValueTree to fill the public fields.
 */
package com.norvavel.rendabex.apis.cmds;

import com.rendabex.sdk.ValueParser;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.model.Gift;
import com.norvavel.rendabex.model.Issue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetPrizeInfo extends BaseXmlReader implements Serializable {
	private static final long serialVersionUID = -7011810145272118066L;
	private String uid;
	private String cardtype;
	public Issue thisIssue;
	public String rate_medal2card;

	/**
	 * uid is captured once here, so a later change of user id does not reach this request.
	 */
	public GetPrizeInfo(String type) {
		this.cardtype = type;
		uid = Apis.getInstance().getUserService().getUserId();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("<xml>");
		builder.append("<a>");
		builder.append("getprizeinfov05");
		builder.append("</a>");
		builder.append("<cmd>");
		builder.append("getprizeinfov05");
		builder.append("</cmd>");
		builder.append("<uid>");
		builder.append(uid);
		builder.append("</uid>");
		builder.append("<cardtype>");
		builder.append(cardtype);
		builder.append("</cardtype>");
		builder.append("</xml>");
		return builder.toString();
	}

	@Override
	protected void analyzeRetValueTree() {
		// A new Issue is made on every analysis, so thisIssue is set afterwards even when the
		// reply has neither prize group.
		thisIssue = new Issue();

		if (retValue.containsKey("rat")) {
			rate_medal2card = ValueParser.toStringOrDefault(retValue.get("rat"), "");
		}

		// 大奖
		if (retValue.containsKey("pli")) {
			addBigPrize("pli");
		}

		// 奖项实例
		if (retValue.containsKey("stadapz")) {
			addStandardPrize("stadapz");
		}

	}

	/**
	 * Reads the count in aic and, only when it is above 0, collects every child whose key starts
	 * with lu. That prefix matches both the first lu entry and the index-suffixed repeats made by
	 * addRetValue. For example, an aic of 2 with two lu children gives bigPrizes two Gifts, while
	 * an aic of 0 assigns no list. HashMap iteration means the list order need not follow the XML
	 * order. A missing aic makes toString throw a NullPointerException, which read logs and
	 * ignores.
	 */
	private void addBigPrize(String key) {
		HashMap<String, Object> map = (HashMap<String, Object>) retValue.get(key);
		int size = ValueParser.toInt(map.get("aic").toString(), 0);
		if (size > 0) {
			thisIssue.bigPrizes = new ArrayList<Gift>();
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (entry.getKey().startsWith("lu")) {
					HashMap<String, Object> item = (HashMap<String, Object>) entry.getValue();
					Gift gift = new Gift();
					gift.id = ValueParser.toInt(item.get("pzid"), 0); // 奖品id
					gift.name = ValueParser.toStringOrDefault(item.get("pzname"), ""); // 奖品名称
					gift.pzDesc = ValueParser.toStringOrDefault(item.get("pzdesc") , "");
					gift.amount = ValueParser.toInt(item.get("pznum"), 0); // 碎片数量
					// Every item overwrites index and date, so the last one iterated decides their
					// values.
					thisIssue.index = ValueParser.toInt(item.get("pzc"), 0); // 期号
					gift.type = ValueParser.toInt(item.get("pztype"), 0); // 卡片类型
					thisIssue.date = ValueParser.toStringOrDefault(item.get("pztime"), ""); // 开奖日期
					gift.lottery_medal = ValueParser.toInt(item.get("pzcopncst"), 0); // 参与抽大奖需要消耗魅力
					gift.exchange_medal = ValueParser.toInt(item.get("pzrechagcst"), 0); // 兑换所需魅力
					thisIssue.bigPrizes.add(gift);
				}
			}
		}
	}

	/**
	 * Follows the same walk as addBigPrize, but fills standardPrizes and reads lottery_cost from
	 * pzcst in place of the two medal costs. It runs after addBigPrize, so its items set the final
	 * index and date of thisIssue.
	 */
	private void addStandardPrize(String key) {
		HashMap<String, Object> map = (HashMap<String, Object>) retValue.get(key);
		int size = ValueParser.toInt(map.get("aic").toString(), 0);
		if (size > 0) {
			thisIssue.standardPrizes = new ArrayList<Gift>();
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (entry.getKey().startsWith("lu")) {
					HashMap<String, Object> item = (HashMap<String, Object>) entry.getValue();
					Gift gift = new Gift();
					gift.id = ValueParser.toInt(item.get("pzid"), 0); // 奖品id
					gift.name = ValueParser.toStringOrDefault(item.get("pzname"), ""); // 奖品名称
					gift.pzDesc = ValueParser.toStringOrDefault(item.get("pzdesc"), "");
					gift.amount = ValueParser.toInt(item.get("pznum"), 0); // 碎片数量
					thisIssue.index = ValueParser.toInt(item.get("pzc"), 0); // 期号
					gift.type = ValueParser.toInt(item.get("pztype"), 0); // 卡片类型
					thisIssue.date = ValueParser.toStringOrDefault(item.get("pztime"), ""); // 开奖日期
					gift.lottery_cost = ValueParser.toInt(item.get("pzcst"), 0); // 参与抽奖需要谷子数量
					thisIssue.standardPrizes.add(gift);
				}
			}
		}
	}
}
