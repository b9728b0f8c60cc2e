package com.norvavel.rendabex.apis;

import com.rendabex.sdk.BillTransactionRequest;
import com.rendabex.sdk.ResetCardPasswordRequest;
import com.rendabex.sdk.ValueParser;
import com.norvavel.rendabex.model.MailCard;

/**
 * The mail card bound to the player's mobile: medals exchanged onto it, and its password sent again.
 */
public class MailCardService {
	/** Exchanges medals onto the card of the mobile; null when the server refuses. */
	public MailCard exchange(String mobile, int amount) {
		BillTransactionRequest req = Apis.getInstance().getGamehallService().getChallengeList(mobile, amount);
		return req.isSucceed() ? new MailCard(req.money) : null;
	}

	/** 0 when the password is sent to the card's mobile, else the server's code (-1 when none). */
	public int getPassword(String mobile) {
		ResetCardPasswordRequest req = new ResetCardPasswordRequest(mobile);
		GameHallServiceImpl.send(req);
		return req.isSucceed() ? 0 : ValueParser.toInt(req.getErrorCode(), -1);
	}
}
