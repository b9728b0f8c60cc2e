package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.ui.PrizesView$3;

/**
 * Cancel handler that does nothing; the dialog closes on its own.
 */
class ExchangeCancelListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
	}
	
	final PrizesView$3 owner;
	
	ExchangeCancelListener(PrizesView$3 owner) {
		this.owner = owner;
	}
}
