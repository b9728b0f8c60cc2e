/*
 * Dialog button handler that does nothing when clicked. It gives a GoldExchangeView button no
 * effect beyond the dialog's own handling.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.ui.GoldExchangeView;

public class NoOpClickListener implements DialogInterface.OnClickListener {

    /**
     * Kept but never read by onClick.
     */
    final GoldExchangeView owner;

    public NoOpClickListener(final GoldExchangeView owner) {
        this.owner = owner;
    }
    

    public void onClick(DialogInterface dialog, int which) {
    }
}
