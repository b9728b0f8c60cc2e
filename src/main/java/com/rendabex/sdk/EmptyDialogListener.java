package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.ui.PrizesView$8;

/**
 * Empty handler; pressing the button only closes the dialog.
 */
class EmptyDialogListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int whichButton) {
	}

	final PrizesView$8 owner;
	
	EmptyDialogListener(PrizesView$8 owner) {
		this.owner = owner;
	}
}
