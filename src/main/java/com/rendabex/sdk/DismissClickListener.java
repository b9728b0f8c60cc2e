/*
 * Dismisses the dialog whose button was pressed, whichever button it was; onClick never reads the
 * PrizesView it keeps.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.ui.PrizesView;

public class DismissClickListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
	final PrizesView owner;

	public DismissClickListener(PrizesView owner) {
		this.owner = owner;
	}
}
