/*
 * Shows the result of a submitted exchange. On success it rewrites the title bar with the player's
 * name and score, then shows a confirmation dialog; on failure it shows a toast. It reaches the
 * view only through parent.owner.view.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.ui.AbsView;

public class ExchangeResultCallback implements
		AbsView.ResultCallback<SubmitGoldCouponRequest> {
	@Override
	public void onResult(SubmitGoldCouponRequest result) {
		if (result.isSucceed()) {
			// Both checks skip the title update when no player is loaded or the view has no title
			// bar; the dialog is shown either way.
			if (Apis.MYSELF != null
					&& parent.owner.view.titleView != null) {
				parent.owner.view.titleView
						.setText(String.format("%s: %d 块金牌",
								Apis.MYSELF.name,
								Apis.MYSELF.score));
			}
			AlertDialog dialog = new AlertDialog.Builder(
					parent.owner.view.game).setTitle("兑奖结果").setMessage(
					"兑奖信息提交成功, 感谢你的参与, 我们工作人员将会与您联系!")
					.setPositiveButton("继续",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			dialog.show();
		} else {
			parent.owner.view.showToast("非常抱歉!\n本周金牌大奖已被其他玩家赢取!");
		}
	}

	final ExchangeClickListener parent;
	
	public ExchangeResultCallback(ExchangeClickListener parent) {
		this.parent = parent;
	}
}
