/*
 * Dialog button handler that only cancels its dialog; cancel, unlike dismiss, also triggers any
 * OnCancelListener set on the dialog.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.apis.GameHallServiceImpl;

public class CancelClickListener implements DialogInterface.OnClickListener
{
    public CancelClickListener(final GameHallServiceImpl.ScoreUpload owner)
    {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    final GameHallServiceImpl.ScoreUpload owner;
}
