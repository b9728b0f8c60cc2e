package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

import com.norvavel.rendabex.apis.GameHallServiceImpl;
import com.norvavel.rendabex.apis.GameHallServiceImpl$1;

/**
 * Dismisses the dialog, records "activited" as true in the "rendabex" preferences, then starts the
 * game.
 */
class ActivateClickListener implements android.content.DialogInterface.OnClickListener
{
    ActivateClickListener(final GameHallServiceImpl$1 owner, Activity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // commit writes synchronously, so the flag is stored before startGameStatic runs.
        GameHallServiceImpl.getContext(owner.this$0).getSharedPreferences("rendabex", 0).edit().putBoolean("activited", true).commit();
        GameHallServiceImpl.startGameStatic(owner.this$0, activity);
    }

    private final Activity activity;
    final GameHallServiceImpl$1 owner;
}
