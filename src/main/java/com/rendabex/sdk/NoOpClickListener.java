package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.ui.GoldExchangeView$1;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final GoldExchangeView$1 owner;

    NoOpClickListener(final GoldExchangeView$1 owner) {
        this.owner = owner;
    }
    

    public void onClick(DialogInterface dialog, int which) {
    }
}
