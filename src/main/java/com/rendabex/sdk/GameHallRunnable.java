package com.rendabex.sdk;

import android.app.Activity;

import com.norvavel.rendabex.apis.GameHallServiceImpl;
import com.norvavel.rendabex.apis.GameHallServiceImpl$27;

import java.util.List;

class GameHallRunnable implements ChargeCompleteCallback {

    final GameHallServiceImpl$27 owner;
    private final Activity activity;
    private final String gameId;
    private final List items;
    private final ActionCallback singleAction;
    private final String winMsg;

    GameHallRunnable(GameHallServiceImpl$27 owner, Activity activity, String gameId, List items, ActionCallback singleAction, String winMsg) {
        this.owner = owner;
        this.activity = activity;
        this.gameId = gameId;
        this.items = items;
        this.singleAction = singleAction;
        this.winMsg = winMsg;
    }

    @Override
    public void onCharged() {
        GameHallServiceImpl.showWinDialogStatic(owner.this$0, activity, gameId, items, singleAction, winMsg);
    }
}
