package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.ui.PrizesView$6;

/**
 * Empty handler; pressing the button only closes the dialog.
 */
class DefaultClickListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int i) {

	}
	
	final PrizesView$6 owner;

	DefaultClickListener(PrizesView$6 owner) {
		this.owner = owner;
	}
}
