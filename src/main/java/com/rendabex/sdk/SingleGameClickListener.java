/*
 * Dialog button handler that cancels its dialog and then has the owner's service start a single
 * game from the stored activity, so the dialog is closed before startSingleGame runs.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

import com.norvavel.rendabex.apis.GameHallServiceImpl;

public class SingleGameClickListener implements DialogInterface.OnClickListener
{
    public SingleGameClickListener(final GameHallServiceImpl.ScoreUpload owner, Activity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        owner.service.startSingleGame(activity);
    }

    private final Activity activity;
    final GameHallServiceImpl.ScoreUpload owner;
}
