/*
 * Key listener that consumes every key event by returning true, so the dialog stays open against
 * Back; it behaves the same as BackKeyBlocker.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norvavel.rendabex.apis.GameHallServiceImpl;

public class DialogKeyBlocker implements DialogInterface.OnKeyListener
{
    public DialogKeyBlocker(GameHallServiceImpl.ScoreUpload owner)
    {
        this.owner = owner;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return true;
    }

    final GameHallServiceImpl.ScoreUpload owner;
}
