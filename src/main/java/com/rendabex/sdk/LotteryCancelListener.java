package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.ui.PrizesView$11;

/**
 * Cancel handler that does nothing; the dialog closes on its own.
 */
class LotteryCancelListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int whichButton) {
	}

	final PrizesView$11 owner;
	
	LotteryCancelListener(PrizesView$11 owner) {
		this.owner = owner;
	}
}
