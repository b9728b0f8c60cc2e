package com.rendabex.sdk;

public class MailCardExchangeResult {
	private boolean succeed;
	private String message;
	private String code;
	private double score;
	private int count;
	private String remark;
	private int rank;
	private int status;
	private boolean needBind;

	public void setNeedBind(boolean needBind) {
		this.needBind = needBind;
	}

	public boolean isSucceed() {
		return this.succeed;
	}

	public void setSucceed(boolean succeed) {
		this.succeed = succeed;
	}

	public String getErrorMsg() {
		return this.message;
	}

	public void setErrorMsg(String message) {
		this.message = message;
	}

	public String getUleCardId() {
		return this.code;
	}

	public void setPhone(String code) {
		this.code = code;
	}

	public double getUleCardBalance() {
		return this.score;
	}

	public void setCardValue(double score) {
		this.score = score;
	}

	public int getMedalBalance() {
		return this.count;
	}

	public void setMedals(int count) {
		this.count = count;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getDailyBlocks() {
		return this.rank;
	}

	public void setMedalCost(int rank) {
		this.rank = rank;
	}

	public int getExchangeAmount() {
		return this.status;
	}

	public void setExchangedToday(int status) {
		this.status = status;
	}
}
