/*
 * Dialog listener that, whichever button is pressed, asks its PrizesView to request the previous
 * winners with the argument 1.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.ui.PrizesView;

public class PrizesReloadListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int whichButton) {
		owner.requestPreviousWinners(1);
	}

	final PrizesView owner;
	
	public PrizesReloadListener(PrizesView owner) {
		this.owner = owner;
	}
}
