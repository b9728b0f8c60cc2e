/*
 * Mutable result holder whose setters and getters pair up under different names, so callers must
 * match them by field rather than by name.
 */
package com.rendabex.sdk;

public class MailCardExchangeResult {
	private boolean succeed;
	private String message;
	private String cardId;
	private double cardBalance;
	private int medalBalance;
	private String remark;
	private int medalCost;
	private int exchangeAmount;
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
		return this.cardId;
	}

	/**
	 * setPhone stores the card id that getUleCardId returns.
	 */
	public void setPhone(String cardId) {
		this.cardId = cardId;
	}

	public double getUleCardBalance() {
		return this.cardBalance;
	}

	/**
	 * Pairs with getUleCardBalance.
	 */
	public void setCardValue(double cardBalance) {
		this.cardBalance = cardBalance;
	}

	public int getMedalBalance() {
		return this.medalBalance;
	}

	public void setMedals(int medalBalance) {
		this.medalBalance = medalBalance;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns the value stored by setMedalCost.
	 */
	public int getDailyBlocks() {
		return this.medalCost;
	}

	public void setMedalCost(int medalCost) {
		this.medalCost = medalCost;
	}

	public int getExchangeAmount() {
		return this.exchangeAmount;
	}

	/**
	 * Pairs with getExchangeAmount.
	 */
	public void setExchangedToday(int exchangeAmount) {
		this.exchangeAmount = exchangeAmount;
	}
}
