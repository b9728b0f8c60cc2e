package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

import com.norvavel.rendabex.apis.GameHallServiceImpl$4;

/**
 * Cancels the dialog first, then calls startSingleGame on the owning service with the same
 * activity.
 */
class SingleGameClickListener implements android.content.DialogInterface.OnClickListener
{
    SingleGameClickListener(final GameHallServiceImpl$4 owner, Activity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        owner.this$0.startSingleGame(activity);
    }

    private final Activity activity;
    final GameHallServiceImpl$4 owner;
}
