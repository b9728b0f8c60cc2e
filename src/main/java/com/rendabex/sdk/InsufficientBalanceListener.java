/*
 * Button handler that decides whether a score is uploaded straight away or only after an SMS
 * recharge. If the "submit" preference is true, which is also the default when unset, or the
 * PreCheck asks for zero or fewer messages, it calls submitScoreBuyStatic at once. Otherwise it
 * shows a prompt quoting requiredSmsCount and a price from the charge service. The prompt's first
 * button hands the same outcome, score and time to RechargeAndUploadListener. The precheck field
 * of ChallengeOutcome is cast to PreCheck each time it is read.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.GameHallServiceImpl;
import com.norvavel.rendabex.apis.cmds.PreCheck;

public class InsufficientBalanceListener implements DialogInterface.OnClickListener
{
    public InsufficientBalanceListener(final GameHallServiceImpl.ScoreUpload owner, Activity activity, GameHallServiceImpl.ChallengeOutcome outcome, int score, String time)
    {
        this.owner = owner;
        this.activity = activity;
        preCheckHolder = outcome;
        this.score = score;
        this.time = time;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Because || short-circuits, the PreCheck cast runs only when "submit" is false. For
        // example, with submit false, requiredSmsCount 2 shows the prompt, while 0 uploads
        // directly.
        if (activity.getSharedPreferences("rendabex", 0).getBoolean("submit", true) || ((PreCheck)preCheckHolder.precheck).requiredSmsCount <= 0)
        {
            GameHallServiceImpl.submitScoreBuyStatic(owner.service, activity, score, time);
        } else
        {
            AlertDialog alertDialog = (new AlertDialog.Builder(activity)).setTitle("\u63D0\u793A").setMessage((new StringBuilder("\u4F59\u989D\u4E0D\u8DB3, \u65E0\u6CD5\u4E0A\u4F20\u79EF\u5206, \u60A8\u9700\u8981\u53D1\u9001")).append(((PreCheck)preCheckHolder.precheck).requiredSmsCount).append("\u6761\u77ED\u4FE1\u5145\u503C, \u77ED\u4FE1\u4EF7\u683C").append(Apis.getInstance().getChargeService().getPrice(9)).append("\u5143/\u6761").toString()).create();
            alertDialog.setButton("\u5145\u503C\u5E76\u4E0A\u4F20\u79EF\u5206", new RechargeAndUploadListener(this, activity, preCheckHolder, score, time));
            alertDialog.setButton2("\u786E\u8BA4", new DialogInterface.OnClickListener() {
                final InsufficientBalanceListener listener;

                {
                    listener = InsufficientBalanceListener.this;
                }

                public void onClick(DialogInterface dialog, int which)
                {
                    // The second button only closes the prompt, and no upload happens.
                    dialog.cancel();
                }
            });
            alertDialog.show();
            return;
        }
    }

    final GameHallServiceImpl.ScoreUpload owner;
    private final Activity activity;
    private final GameHallServiceImpl.ChallengeOutcome preCheckHolder;
    private final int score;
    private final String time;
}
