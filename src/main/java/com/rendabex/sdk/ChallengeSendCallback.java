/*
 * Resumes a challenge after payment. When the charge completes, it passes the activity, text,
 * users, callback and from captured at construction, plus the owning ChallengeSend's service, to
 * GameHallServiceImpl.submitChallengeStatic.
 */
package com.rendabex.sdk;

import android.app.Activity;

import com.norvavel.rendabex.apis.GameHallServiceImpl;

import java.util.List;

public class ChallengeSendCallback implements ChargeCompleteCallback {

    /**
     * Only owner.service is read from it, at the time onCharged runs.
     */
    final GameHallServiceImpl.ChallengeSend owner;
    private final Activity activity;
    private final String text;
    private final List users;
    private final ActionCallback callback;
    private final String from;

    public ChallengeSendCallback(GameHallServiceImpl.ChallengeSend owner, Activity activity, String text, List users, ActionCallback callback, String from) {
        this.owner = owner;
        this.activity = activity;
        this.text = text;
        this.users = users;
        this.callback = callback;
        this.from = from;
    }

    @Override
    public void onCharged() {
        GameHallServiceImpl.submitChallengeStatic(owner.service, activity, text, users, callback, from);
    }
}
