/*
 * Key listener that reports every key event as handled, so a dialog using it ignores Back and
 * every other key.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norvavel.rendabex.apis.GameHallServiceImpl;

public class BackKeyBlocker implements DialogInterface.OnKeyListener
{
    public BackKeyBlocker(GameHallServiceImpl.ScoreUpload owner)
    {
        this.owner = owner;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return true;
    }

    final GameHallServiceImpl.ScoreUpload owner;
}
