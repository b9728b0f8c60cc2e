/*
 * Background supplier for password recovery. It asks the game hall service to recover the password
 * for the card id held in the MailCardExchangeResult, and its Boolean type matches what
 * PasswordRecoverCallback accepts.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.ULEExchangeView;

public class PasswordRecoverLoader implements AbsView.ResultSupplier<Boolean> {
	@Override
	public Boolean get() {
		return Apis.getInstance().getGamehallService().recoverPassword(cardResult.getUleCardId());
	}

	final ULEExchangeView owner;
	private final MailCardExchangeResult cardResult;
	
	public PasswordRecoverLoader(ULEExchangeView owner, MailCardExchangeResult cardResult) {
		this.owner = owner;
		this.cardResult = cardResult;
	}
}
