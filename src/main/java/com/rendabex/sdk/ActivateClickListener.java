/*
 * Dialog button handler whose work goes through GameHallServiceImpl statics. It reaches that
 * service through the Activation owner's service field and starts the game from the activity given
 * to the constructor.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

import com.norvavel.rendabex.apis.GameHallServiceImpl;

/**
 * Dismisses the dialog, records "activited" as true in the "rendabex" preferences, then starts the
 * game.
 */
public class ActivateClickListener implements android.content.DialogInterface.OnClickListener
{
    public ActivateClickListener(final GameHallServiceImpl.Activation owner, Activity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // commit() writes synchronously, so the flag is stored before startGameStatic runs; mode 0
        // is Context.MODE_PRIVATE.
        GameHallServiceImpl.getContext(owner.service).getSharedPreferences("rendabex", 0).edit().putBoolean("activited", true).commit();
        GameHallServiceImpl.startGameStatic(owner.service, activity);
    }

    private final Activity activity;
    final GameHallServiceImpl.Activation owner;
}
