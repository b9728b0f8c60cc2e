/*
 * Dialog click listener with an empty onClick, so pressing the button only closes the dialog; it
 * holds a PrizesView.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.ui.PrizesView;

public class EmptyDialogListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int whichButton) {
	}

	final PrizesView owner;
	
	public EmptyDialogListener(PrizesView owner) {
		this.owner = owner;
	}
}
