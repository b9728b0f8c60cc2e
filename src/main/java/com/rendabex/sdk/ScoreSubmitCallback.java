/*
 * Callback receiving a coupon id, a message, card number, prize and medal counts, card money and
 * card password.
 */
package com.rendabex.sdk;

public interface ScoreSubmitCallback {
	public void onResult(String couponId, String message, String cardNumber,
                         int prizeCount, int medalCount, String cardMoney,
                         String cardPassword);
}
