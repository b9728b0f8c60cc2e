/*
 * Dialog button handler that stores OPEN_TYPE_STANDINGS under openType in the private rendabex
 * preferences of the owner's service context. It then starts the RendaBex activity with openType
 * extra OPEN_TYPE_NORMAL and load_view_id p01.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.GameHallServiceImpl;

public class EnterHallListener implements DialogInterface.OnClickListener
{
    public EnterHallListener(GameHallServiceImpl.StandingsOffer owner, Activity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    /**
     * The "openType" extra (0) and the stored preference (4) are independent values;
     * "load_view_id" is passed as "p01".
     */
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(activity, RendaBex.class);
        intent.putExtra("openType", RendaBex.OPEN_TYPE_NORMAL);
        // commit writes synchronously, so the stored value is in place before startActivity
        // launches the hall.
        GameHallServiceImpl.getContext(owner.service).getSharedPreferences("rendabex", 0).edit().putInt("openType", RendaBex.OPEN_TYPE_STANDINGS).commit();
        intent.putExtra("load_view_id", "p01");
        activity.startActivity(intent);
    }

    private final Activity activity;
    final GameHallServiceImpl.StandingsOffer owner;
}
