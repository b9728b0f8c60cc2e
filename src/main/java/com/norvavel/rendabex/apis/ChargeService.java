/*
 * Declares the charging contract. startCharge runs a charge of one of the TYPE_ kinds for a user
 * and reports the outcome through an ActionCallback. The other methods price those types, store
 * and show messages, and hold the random id and fee for a charge.
 */
package com.norvavel.rendabex.apis;

import android.app.Activity;

import com.rendabex.sdk.ActionCallback;
import com.norvavel.rendabex.model.User;

public interface ChargeService {
	public static final int TYPE_SINGLE_ACTIVATE = 0;
	public static final int TYPE_SINGLE_SUBMIT = 1;
	public static final int TYPE_CHALLENGE_CREATE = 2;
	public static final int TYPE_CHALLENGE_ACCEPT = 3;
	public static final int TYPE_CHALLENGE_CREATE_ONLOSE = 4;
	public static final int TYPE_CHECK_OTHER = 5;
	
	public void startCharge(Activity parent,int type,User myself,ActionCallback callback);
	public void saveMessage(String msg);
	public String getMessage();
	public int getPrice(int type);
	public void showMessage(String message);
	public int getChargeState(int smsType);
	public void setRandomId(String randomId);
	public void setFee(String fee);
}
