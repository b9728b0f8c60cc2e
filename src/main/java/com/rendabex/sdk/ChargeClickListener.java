package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.model.User;
import com.norvavel.rendabex.ui.GoldExchangeView$1;

class ChargeClickListener implements DialogInterface.OnClickListener {

    final GoldExchangeView$1 owner;
    private final int amount;
    private final User user;
	
	ChargeClickListener(final GoldExchangeView$1 owner, final int amount, final User user) {
        this.owner = owner;
        this.amount = amount;
        this.user = user;
    }
    

    public void onClick(DialogInterface dialog, int which) {
		Apis.getInstance().getChargeService().charge(this.owner.this$0.rendaBex, amount, user, new ChargeSuccessCallback(this));
	}
}
