package com.rendabex.sdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norvavel.rendabex.apis.GameHallServiceImpl$4;

class DialogKeyBlocker implements android.content.DialogInterface.OnKeyListener
{
    DialogKeyBlocker(GameHallServiceImpl$4 owner)
    {
        this.owner = owner;
    }

    /**
     * Consumes every key event, so no key, including Back, reaches the dialog.
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return true;
    }

    final GameHallServiceImpl$4 owner;
}
