/*
 * Click listener for declining a prize exchange; onClick is empty, so the dialog simply closes,
 * and the stored ExchangeButtonListener is never read.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.ui.PrizesView;

public class ExchangeCancelListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
	}
	
	final PrizesView.ExchangeButtonListener owner;
	
	public ExchangeCancelListener(PrizesView.ExchangeButtonListener owner) {
		this.owner = owner;
	}
}
