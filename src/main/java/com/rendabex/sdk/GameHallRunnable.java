package com.rendabex.sdk;

import android.app.Activity;

import com.norvavel.rendabex.apis.GameHallServiceImpl;

import java.util.List;

public class GameHallRunnable implements ChargeCompleteCallback {

    final GameHallServiceImpl.ChallengeSend owner;
    private final Activity activity;
    private final String gameId;
    private final List items;
    private final ActionCallback singleAction;
    private final String winMsg;

    public GameHallRunnable(GameHallServiceImpl.ChallengeSend owner, Activity activity, String gameId, List items, ActionCallback singleAction, String winMsg) {
        this.owner = owner;
        this.activity = activity;
        this.gameId = gameId;
        this.items = items;
        this.singleAction = singleAction;
        this.winMsg = winMsg;
    }

    @Override
    public void onCharged() {
        GameHallServiceImpl.showWinDialogStatic(owner.service, activity, gameId, items, singleAction, winMsg);
    }
}
