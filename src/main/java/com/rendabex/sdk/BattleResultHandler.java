package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.GameHallServiceImpl;
import com.norvavel.rendabex.apis.GameHallServiceImpl$34;
import com.norvavel.rendabex.model.BattleInfo;

import java.util.Iterator;

/**
 * Shows the outcome of applying a battle score: a dialog built from the first returned battle on
 * success, or a toast with the server error otherwise.
 */
class BattleResultHandler implements GameHallServiceImpl.ResultCallback<ApplyBattleScoreRequest>
{
    BattleResultHandler(GameHallServiceImpl$34 this$1, Activity activity)
    {
        owner = this$1;
        this.activity = activity;
    }

    @Override
    public void accept(ApplyBattleScoreRequest request)
    {
        // Only battles.get(0) is shown; a null or empty list is handled like a failure and goes to
        // the toast.
        if (request.isSucceed() && request.battles != null && request.battles.size() != 0)
        {
            BattleInfo battleInfo = request.battles.get(0);
            StringBuffer stringbuffer = new StringBuffer();
            // The winner line is added only for a non-blank opponentName, which is compared
            // against the local user name to pick one of the two messages.
            if (battleInfo.opponentName != null && battleInfo.opponentName.trim().length() > 0)
            {
                if (battleInfo.opponentName.equals(Apis.MYSELF.userName))
                {
                    stringbuffer.append("\u60A8\u8D62\u4E86\uFF01\u83B7\u5F97\u91D1\u724C").append(battleInfo.currentRound).append("\u5757\uFF01").append("\n");
                } else
                {
                    stringbuffer.append(battleInfo.creatorName).append("\u8D62\u4E86\uFF01\u83B7\u5F97\u91D1\u724C").append(battleInfo.currentRound).append("\u5757\uFF01").append("\n");
                }
            }
            // Set when any entry is not ready yet; it adds one extra hint line after the entry
            // list.
            boolean flag = false;
            if (battleInfo.entries != null && battleInfo.entries.size() > 0)
            {
                Iterator iterator = battleInfo.entries.iterator();
                // Each entry adds one line: its avatar, then its score if ready or a waiting text
                // if not.
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    BattleInfo.BattleEntry battleentry = (BattleInfo.BattleEntry)iterator.next();
                    if (battleentry.isReady)
                    {
                        stringbuffer.append(battleentry.avatar).append(":").append((new StringBuilder(String.valueOf(battleentry.score))).append(" \u5206").toString()).append("\n");
                    } else
                    {
                        stringbuffer.append(battleentry.avatar).append(":").append(" \u6B63\u5728\u6E38\u620F\u4E2D").append("\n");
                        flag = true;
                    }
                } while (true);
                if (flag)
                {
                    stringbuffer.append("\"\u6211\u7684\u6218\u529F\"\u53EF\u67E5\u770B\u6218\u4E66\u7ED3\u679C").append("\n");
                }
            }
            stringbuffer.append("\u5BF9\u4E8E\u4F60\u6765\u8BF4,\u4ED6\u4EEC\u90FD\u5F31\u7206\u4E86!");
            AlertDialog alertdialog = (new android.app.AlertDialog.Builder(activity)).setTitle("\u5E94\u6218\u6210\u529F").setMessage(stringbuffer.toString()).create();
            // Both buttons open RendaBex and differ only in the "openType" committed to the "rendabex"
            // preferences (0 here, 3 below); commit is synchronous, so the value is stored before
            // startActivity.
            alertdialog.setButton("\u7EE7\u7EED", new DialogInterface.OnClickListener() {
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
                    resultDialog.cancel();
                    Intent intent = new Intent(activity, RendaBex.class);
                    GameHallServiceImpl.getContext(handler.owner.this$0).getSharedPreferences("rendabex", 0).edit().putInt("openType", 0).commit();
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
                    GameHallServiceImpl.getContext(handler.owner.this$0).getSharedPreferences("rendabex", 0).edit().putInt("openType", 3).commit();
                    activity.startActivity(intent);
                }
            });
            alertdialog.show();
        } else
        {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity, (new StringBuilder("\u4E0A\u4F20\u79EF\u5206\u5931\u8D25")).append(request.getErrorMsg()).toString(), 0).show();
        }
    }

    final GameHallServiceImpl$34 owner;
    private final Activity activity;
};
