/*
 * Button handler for the recharge-then-upload path. It calls startGame on the service reached
 * through InsufficientBalanceListener's owner, passing requiredSmsCount from the PreCheck, whether
 * the precheck succeeded, and a ChargeCompleteCallback. When onCharged runs, it submits the score
 * with the stored time and then cancels the prompt whose button was pressed. The upload therefore
 * happens only if startGame later calls onCharged; onClick itself never submits.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

import com.norvavel.rendabex.apis.GameHallServiceImpl;
import com.norvavel.rendabex.apis.cmds.PreCheck;

public class RechargeAndUploadListener implements DialogInterface.OnClickListener
{
    public RechargeAndUploadListener(InsufficientBalanceListener owner, Activity activity, GameHallServiceImpl.ChallengeOutcome outcome, int score, String time)
    {
        this.owner = owner;
        this.activity = activity;
        preCheck = outcome;
        this.score = score;
        this.time = time;
    }

    public void onClick(final DialogInterface dialogInterface, int which)
    {
        owner.owner.service.startGame(activity, "1\u4E2A\u8C46\uFF0C2\u4E2A\u8C46\uFF0C\u597D\u591A\u8C46...", 1, ((PreCheck)preCheck.precheck).requiredSmsCount, "p12", new ChargeCompleteCallback() {

            @Override
            public void onCharged()
            {
                // Reaches the service through two owner links: this listener, then
                // InsufficientBalanceListener, then its GameHallServiceImpl.ScoreUpload.
                GameHallServiceImpl.submitScoreBuyStatic(holder.owner.owner.service, activity, score, time);
                dialog.cancel();
            }

            final RechargeAndUploadListener holder;
            private final Activity activity;
            private final int score;
            private final String time;
            private final DialogInterface dialog;

            
            {
                // These copies are taken when the callback is created, so onCharged uses this
                // click's score, time and dialog even when it runs later.
                holder = RechargeAndUploadListener.this;
                activity = RechargeAndUploadListener.this.activity;
                score = RechargeAndUploadListener.this.score;
                time = RechargeAndUploadListener.this.time;
                dialog = dialogInterface;
            }
        }, null, preCheck.precheck.isSucceed());
    }

    private final Activity activity;
    private final GameHallServiceImpl.ChallengeOutcome preCheck;
    private final int score;
    private final String time;
    final InsufficientBalanceListener owner;
}
