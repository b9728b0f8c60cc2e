/*
 * Dialog click listener whose onClick does nothing, so pressing the button just closes the dialog;
 * it keeps a PrizesView.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.ui.PrizesView;

public class DefaultClickListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int i) {

	}
	
	final PrizesView owner;

	public DefaultClickListener(PrizesView owner) {
		this.owner = owner;
	}
}
