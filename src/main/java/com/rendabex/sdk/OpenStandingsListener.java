/*
 * Dialog button handler that records OPEN_TYPE_STANDINGS under openType in the private rendabex
 * preferences of the owner's service context, then starts RendaBex.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.GameHallServiceImpl;

public class OpenStandingsListener implements DialogInterface.OnClickListener
{
    public OpenStandingsListener(GameHallServiceImpl.StandingsOffer owner, Activity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    /**
     * Like EnterHallListener but with no intent extras; only the stored "openType" of 4 is
     * committed before launching.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(activity, RendaBex.class);
        // commit finishes the write before returning, so the RendaBex activity can read openType
        // from the preferences as soon as it starts.
        GameHallServiceImpl.getContext(owner.service).getSharedPreferences("rendabex", 0).edit().putInt("openType", RendaBex.OPEN_TYPE_STANDINGS).commit();
        activity.startActivity(intent);
    }

    private final Activity activity;
    final GameHallServiceImpl.StandingsOffer owner;
}
