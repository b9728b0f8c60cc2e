/*
 * Click listener for declining a lottery entry; onClick is empty, so the dialog just closes, and
 * the stored LotteryButtonListener is never read.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.ui.PrizesView;

public class LotteryCancelListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int whichButton) {
	}

	final PrizesView.LotteryButtonListener owner;
	
	public LotteryCancelListener(PrizesView.LotteryButtonListener owner) {
		this.owner = owner;
	}
}
