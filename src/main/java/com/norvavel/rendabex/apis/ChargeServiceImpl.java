/*
 * Puts SMS buying and pay-method prices behind ChargeService. startCharge hands the purchase to
 * the game hall's SMS dialog. getPrice scans the method list that GetWelcome holds. getChargeState
 * reads the per-type paid counter that GameHallServiceImpl's SMS receiver raises. The message,
 * random id and fee are only held here for callers to set.
 */
package com.norvavel.rendabex.apis;

import android.app.Activity;
import android.widget.Toast;

import com.rendabex.sdk.ActionCallback;
import com.rendabex.sdk.ChargeCompleteCallback;
import com.rendabex.sdk.ValueParser;
import com.norvavel.rendabex.apis.cmds.GetWelcome;
import com.norvavel.rendabex.model.User;

import java.util.HashMap;

/**
 * Buys beans by SMS, and answers the prices of the welcome reply's pay methods.
 */
public class ChargeServiceImpl implements ChargeService {
	private String message;
	private String randomId;
	private String fee;

	/** Sends amount charge SMS, then calls back. */
	public void startCharge(Activity parent, int amount, User myself, final ActionCallback callback) {
		// The SMS count equals the amount, so buying 3 sends 3 SMS of the SMS_CHARGE type. The
		// callback runs only once all of them report sent, never on a failed send or a cancel.
		Apis.getInstance().getGamehallService().startGame(parent, "购买" + amount + "条短信的豆", SystemConst.SMS_CHARGE, amount,
				SystemConst.VIEW_ID_PK_PAY, new ChargeCompleteCallback() {
					public void onCharged() {
						if (callback != null) callback.onDone();
					}
				}, null, false);
	}

	public void saveMessage(String msg) {
		message = msg;
	}

	public String getMessage() {
		return message;
	}

	/** The price of the pay method with this id in the welcome reply, 0 when it has none. */
	public int getPrice(int type) {
		for (HashMap<String, Object> method : GetWelcome.method) {
			// The first entry whose id matches wins; a missing id reads as -1 and so matches no
			// real type.
			if (ValueParser.toInt(method.get("id"), -1) == type) return ValueParser.toInt(method.get("price"), 0);
		}
		return 0;
	}

	public void showMessage(String message) {
		Toast.makeText(Apis.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
	}

	/** The number of SMS of this type (SystemConst.SMS_*) that were sent and paid. */
	public int getChargeState(int smsType) {
		// smsType must be 0 to 3, the size of smsPaid; the counts only rise and live only as long
		// as the process, since the array is static and kept nowhere else.
		return GameHallServiceImpl.smsPaid[smsType];
	}

	public void setRandomId(String randomId) {
		this.randomId = randomId;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}
}
