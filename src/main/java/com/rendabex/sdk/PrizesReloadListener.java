package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.ui.PrizesView;
import com.norvavel.rendabex.ui.PrizesView$10;

class PrizesReloadListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int whichButton) {
		// Requests the previous winners again for the owning view, always with argument 1.
		PrizesView.requestPreviousWinnersFor(owner.this$0, 1);
	}

	final PrizesView$10 owner;
	
	PrizesReloadListener(PrizesView$10 owner) {
		this.owner = owner;
	}
}
