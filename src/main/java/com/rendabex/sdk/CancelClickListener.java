package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.apis.GameHallServiceImpl$4;

/**
 * Button listener that only cancels the dialog, which also fires any cancel listener set on it.
 */
class CancelClickListener implements android.content.DialogInterface.OnClickListener
{
    CancelClickListener(final GameHallServiceImpl$4 owner)
    {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    final GameHallServiceImpl$4 owner;
}
