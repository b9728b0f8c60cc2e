/*
 * Dialog button handler that starts a charge of the given amount for the given user on the owning
 * GoldExchangeView's game. It passes a ChargeSuccessCallback built around itself, so the success
 * path can reach the same view.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.model.User;
import com.norvavel.rendabex.ui.GoldExchangeView;

public class ChargeClickListener implements DialogInterface.OnClickListener {

    final GoldExchangeView owner;
    private final int amount;
    private final User user;
	
	public ChargeClickListener(final GoldExchangeView owner, final int amount, final User user) {
        this.owner = owner;
        this.amount = amount;
        this.user = user;
    }
    

    public void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, so any button this listener is attached to starts the
		// same charge.
		Apis.getInstance().getChargeService().startCharge(this.owner.game, amount, user, new ChargeSuccessCallback(this));
	}
}
