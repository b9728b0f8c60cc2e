/*
 * Asks the hall to send the mail card's password to the mobile again, and turns the request's
 * outcome into an int code.
 */
package com.norvavel.rendabex.apis;

import com.rendabex.sdk.ResetCardPasswordRequest;
import com.rendabex.sdk.ValueParser;

/**
 * The mail card bound to the player's mobile: its password sent again.
 */
public class MailCardService {
	/** 0 when the password is sent to the card's mobile, else the server's code (-1 when none). */
	public int getPassword(String mobile) {
		ResetCardPasswordRequest req = new ResetCardPasswordRequest(mobile);
		GameHallServiceImpl.send(req);
		return req.isSucceed() ? 0 : ValueParser.toInt(req.getErrorCode(), -1);
	}
}
