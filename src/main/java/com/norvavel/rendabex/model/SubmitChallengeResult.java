/*
 * Carries a challenge submission's outcome, message, detail, user and code, along with parallel
 * tables that pair two-digit codes with message text.
 */
package com.norvavel.rendabex.model;

public class SubmitChallengeResult {
	public boolean success;
	public String message;
	public String detail;
	public User user;
	public int code;
	
	private static final String errorMsgKey[] = {"01", 
		"02","03","04","05",
		"06","07","08","09",
		"10","11","12","13","15","16"};
	
	
	/**
	 * Entries align by position with errorMsgKey, and both arrays hold fifteen entries.
	 */
	private static final String errorMsgValue[] = {"网络错误", 
		"余额不足","您有未完成的发布挑战,请稍等几分钟","你有未完成的挑战请稍等几分钟",
		"战局人数已满","战局已完结","您不能参加您自己发布的战局", "您已经参加此战局",
		"未能关联手机号","你超过了每日发布战局的限制次数"," 您超过了每日挑战的限制次数","您必须选择对手",
		"您的积分级别不能发起擂台","战局尚未开始","您的金牌不足，不能参加擂台挑战"		
	};
}
