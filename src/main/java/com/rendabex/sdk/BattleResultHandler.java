/*
 * Result callbacks that turn a score-upload reply into UI. BattleResultHandler builds its message
 * from the first returned BattleInfo, and the nested ChallengeResultHandler shows fixed text with
 * the submitted score. In both, the two dialog buttons commit an "openType" to the "rendabex"
 * preferences, using the Context from GameHallServiceImpl.getContext on the owner's service, then
 * open the RendaBex activity. Failures appear as a Toast in the outer handler and through
 * GameHallServiceImpl.showErrorMessage in the nested one.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.GameHallServiceImpl;
import com.norvavel.rendabex.model.BattleInfo;

import java.util.Iterator;

public class BattleResultHandler implements GameHallServiceImpl.ResultCallback<ApplyBattleScoreRequest>
{
    public BattleResultHandler(GameHallServiceImpl.BattleScoreUpload owner, Activity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    /**
     * The dialog is shown only on success with a non-null, non-empty battles list; anything else
     * goes to the Toast branch. Only battles.get(0) is read, and later entries are not shown.
     */
    @Override
    public void accept(ApplyBattleScoreRequest request)
    {
        if (request.isSucceed() && request.battles != null && request.battles.size() != 0)
        {
            BattleInfo battleInfo = request.battles.get(0);
            StringBuffer stringbuffer = new StringBuffer();
            // The winner line is added only for a non-blank opponentName, which is compared
            // against the local uid to pick one of the two messages.
            if (battleInfo.opponentName != null && battleInfo.opponentName.trim().length() > 0)
            {
                // The comparison is exact and case-sensitive. The first form leaves out a name,
                // the second puts creatorName first, and both include currentRound.
                if (battleInfo.opponentName.equals(Apis.getInstance().getUserService().getUserId()))
                {
                    stringbuffer.append("\u60A8\u8D62\u4E86\uFF01\u83B7\u5F97\u91D1\u724C").append(battleInfo.currentRound).append("\u5757\uFF01").append("\n");
                } else
                {
                    stringbuffer.append(battleInfo.creatorName).append("\u8D62\u4E86\uFF01\u83B7\u5F97\u91D1\u724C").append(battleInfo.currentRound).append("\u5757\uFF01").append("\n");
                }
            }
            // anyPlaying becomes true at the first entry whose isReady is false and never resets,
            // so one unfinished entry is enough to add the hint line after the loop.
            boolean anyPlaying = false;
            if (battleInfo.entries != null && battleInfo.entries.size() > 0)
            {
                Iterator iterator = battleInfo.entries.iterator();
                // The do/while(true) with a hasNext break is a plain walk over entries. Ready
                // entries show avatar and score; the others show avatar followed by fixed text in
                // place of a score.
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    BattleInfo.BattleEntry battleentry = (BattleInfo.BattleEntry)iterator.next();
                    if (battleentry.isReady)
                    {
                        stringbuffer.append(battleentry.avatar).append(":").append(battleentry.score).append(" \u5206").append("\n");
                    } else
                    {
                        stringbuffer.append(battleentry.avatar).append(":").append(" \u6B63\u5728\u6E38\u620F\u4E2D").append("\n");
                        anyPlaying = true;
                    }
                } while (true);
                if (anyPlaying)
                {
                    stringbuffer.append("\"\u6211\u7684\u6218\u529F\"\u53EF\u67E5\u770B\u6218\u4E66\u7ED3\u679C").append("\n");
                }
            }
            // Appended in every success case, even when no winner line or entry lines were added,
            // so the message is never empty.
            stringbuffer.append("\u5BF9\u4E8E\u4F60\u6765\u8BF4,\u4ED6\u4EEC\u90FD\u5F31\u7206\u4E86!");
            AlertDialog alertdialog = (new AlertDialog.Builder(activity)).setTitle("\u5E94\u6218\u6210\u529F").setMessage(stringbuffer.toString()).create();
            // Both buttons open RendaBex and differ only in the "openType" committed to the "rendabex"
            // preferences (0 here, 3 below); commit is synchronous, so the value is stored before
            // startActivity.
            alertdialog.setButton("\u7EE7\u7EED", new DialogInterface.OnClickListener() {
                // The initializer copies the outer handler, the dialog and the activity into final
                // fields when the listener is built, and onClick reads only those copies.
                final BattleResultHandler handler;
                private final AlertDialog resultDialog;
                private final Activity activity;

                {
                    handler = BattleResultHandler.this;
                    resultDialog = alertdialog;
                    activity = BattleResultHandler.this.activity;
                }

                public void onClick(DialogInterface dialog, int which)
                {
                    // Only this first button cancels the dialog itself; the second relies on
                    // AlertDialog closing the dialog after a button click.
                    resultDialog.cancel();
                    Intent intent = new Intent(activity, RendaBex.class);
                    GameHallServiceImpl.getContext(handler.owner.service).getSharedPreferences("rendabex", 0).edit().putInt("openType", RendaBex.OPEN_TYPE_NORMAL).commit();
                    activity.startActivity(intent);
                }
            });
            alertdialog.setButton2("\u5206\u4EAB", new DialogInterface.OnClickListener() {
                final BattleResultHandler handler;
                private final Activity activity;

                {
                    handler = BattleResultHandler.this;
                    activity = BattleResultHandler.this.activity;
                }

                public void onClick(DialogInterface dialog, int which)
                {
                    Intent intent = new Intent(activity, RendaBex.class);
                    GameHallServiceImpl.getContext(handler.owner.service).getSharedPreferences("rendabex", 0).edit().putInt("openType", RendaBex.OPEN_TYPE_SHARE).commit();
                    activity.startActivity(intent);
                }
            });
            // This dialog stays cancelable, unlike the nested handler's, so Back closes it without
            // opening RendaBex or writing "openType".
            alertdialog.show();
        } else
        {
            // The error text is appended as returned, so a null message shows as the text "null".
            Toast.makeText(activity, (new StringBuilder("\u4E0A\u4F20\u79EF\u5206\u5931\u8D25")).append(request.getErrorMsg()).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Read only for its service field, which getContext turns into the Context whose preferences
     * are written.
     */
    final GameHallServiceImpl.BattleScoreUpload owner;
    private final Activity activity;

    /**
     * Shows the outcome of the challenger's own score upload (submitbattlescorev05).
     */
    public static class ChallengeResultHandler implements GameHallServiceImpl.ResultCallback<CreditRequest>
    {

        final GameHallServiceImpl.ChallengeScoreUpload owner;
        private final int score;
        private final Activity activity;

        /**
         * score is captured here for the success message; it is not read from the CreditRequest.
         */
        public ChallengeResultHandler(final GameHallServiceImpl.ChallengeScoreUpload owner, final int score, final Activity activity) {
            this.owner = owner;
            this.score = score;
            this.activity = activity;
        }

        @SuppressWarnings("deprecation")
        @Override
    	public void accept(final CreditRequest standing) {
            // The try also covers building and showing the dialog, so an exception there ends in
            // the same error message as a failed reply.
            try {
                if (standing.isSucceed()) {
                    final StringBuilder info = new StringBuilder();
                    info.append("你的得分: ").append(this.score).append("\n\n").append("\"我的战功\"可查看战书结果.").append("\n\n").append("对于你来说, 他们都弱爆了!");
                    final AlertDialog dialog = new AlertDialog.Builder(this.activity).setTitle("挑战成功").setMessage(info.toString()).create();
                    dialog.setButton("继续", new DialogInterface.OnClickListener() {
                        final ChallengeResultHandler handler;
                        private final Activity activity;

                        {
                            handler = ChallengeResultHandler.this;
                            activity = ChallengeResultHandler.this.activity;
                        }
                    
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            final Intent intent = new Intent(this.activity, RendaBex.class);
                            GameHallServiceImpl.getContext(this.handler.owner.service).getSharedPreferences("rendabex", 0).edit().putInt("openType", RendaBex.OPEN_TYPE_NORMAL).commit();
                            this.activity.startActivity(intent);
                        }
                    });
                    dialog.setButton2("分享", new DialogInterface.OnClickListener() {
                        final ChallengeResultHandler handler;
                        private final Activity activity;

                        {
                            handler = ChallengeResultHandler.this;
                            activity = ChallengeResultHandler.this.activity;
                        }
                    
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            final Intent intent = new Intent(this.activity, RendaBex.class);
                            GameHallServiceImpl.getContext(this.handler.owner.service).getSharedPreferences("rendabex", 0).edit().putInt("openType", RendaBex.OPEN_TYPE_SHARE).commit();
                            this.activity.startActivity(intent);
                        }
                    });
                    // With cancel disabled, Back and outside taps do nothing, so the dialog closes
                    // only through one of its two buttons, and both open RendaBex.
                    dialog.setCancelable(false);
                    dialog.show();
                }
                else {
                	// A failed reply and a thrown exception show identical text; only the catch
                	// branch also prints a stack trace.
                	GameHallServiceImpl.showErrorMessage(this.owner.service, this.activity, "提示", "上传积分失败, 请检查网络功能是否开启, 然后重新进入游戏..");
                }
            }
            catch (Exception e) {
                GameHallServiceImpl.showErrorMessage(this.owner.service, this.activity, "提示", "上传积分失败, 请检查网络功能是否开启, 然后重新进入游戏..");
                e.printStackTrace();
            }
        }
    }
}
