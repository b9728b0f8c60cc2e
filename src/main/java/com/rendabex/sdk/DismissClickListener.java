package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.ui.PrizesView$4;

/**
 * Closes the dialog explicitly when any button is pressed.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
	final PrizesView$4 owner;

	DismissClickListener(PrizesView$4 owner) {
		this.owner = owner;
	}
}
