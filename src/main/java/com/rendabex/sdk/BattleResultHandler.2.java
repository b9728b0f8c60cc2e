package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.GameHallServiceImpl;
import com.norvavel.rendabex.apis.GameHallServiceImpl$30;

class BattleResultHandler implements GameHallServiceImpl.ResultCallback<CreditRequest>
{

    final GameHallServiceImpl$30 owner;
    private final int score;
    private final Activity activity;

    BattleResultHandler(final GameHallServiceImpl$30 owner, final int score, final Activity activity) {
        this.owner = owner;
        this.score = score;
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
	public void accept(final CreditRequest standing) {
        try {
            if (standing.isSucceed()) {
                final StringBuilder info = new StringBuilder();
                info.append("你的得分: ").append(new StringBuilder(String.valueOf(this.score)).append("\n\n").toString()).append("\"我的战功\"可查看战书结果.").append("\n\n").append("对于你来说, 他们都弱爆了!");
                final AlertDialog dialog = new AlertDialog.Builder(this.activity).setTitle("挑战成功").setMessage(info.toString()).create();
                dialog.setButton("继续", new DialogInterface.OnClickListener() {
                    final BattleResultHandler handler;
                    private final Activity activity;

                    {
                        handler = BattleResultHandler.this;
                        activity = BattleResultHandler.this.activity;
                    }
                    
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        final Intent intent = new Intent(this.activity, RendaBex.class);
                        GameHallServiceImpl.getContext(this.handler.owner.this$0).getSharedPreferences("rendabex", 0).edit().putInt("openType", 0).commit();
                        this.activity.startActivity(intent);
                    }
                });
                dialog.setButton2("分享", new DialogInterface.OnClickListener() {
                    final BattleResultHandler handler;
                    private final Activity activity;

                    {
                        handler = BattleResultHandler.this;
                        activity = BattleResultHandler.this.activity;
                    }
                    
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        final Intent intent = new Intent(this.activity, RendaBex.class);
                        GameHallServiceImpl.getContext(this.handler.owner.this$0).getSharedPreferences("rendabex", 0).edit().putInt("openType", 3).commit();
                        this.activity.startActivity(intent);
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            }
            else {
            	GameHallServiceImpl.showErrorMessage(this.owner.this$0, this.activity, "提示", "上传积分失败, 请检查网络功能是否开启, 然后重新进入游戏..");
            }
        }
        catch (Exception e2) {
            GameHallServiceImpl.showErrorMessage(this.owner.this$0, this.activity, "提示", "上传积分失败, 请检查网络功能是否开启, 然后重新进入游戏..");
            e2.printStackTrace();
        }
    }
}
