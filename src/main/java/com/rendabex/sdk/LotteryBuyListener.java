/*
 * Confirms a lottery entry when clicked. It compares the player's medal score with the gift's
 * lottery cost: a shortfall shows a dialog, otherwise a loading request starts. That request
 * submits the gift id to the game hall service, and its result goes to LotteryResultCallback,
 * which reaches the view back through this listener's owner.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.model.Gift;
import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.PrizesView;

public class LotteryBuyListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		// Only strictly less fails, so a score equal to lottery_medal is enough to enter.
		if (Apis.MYSELF.score < gift.lottery_medal) {
			AlertDialog dialogMsg = new AlertDialog.Builder(owner.view.game)
					.setTitle("抽奖结果")
					.setMessage("很抱歉, 您的金牌数不足以支付本次抽奖. ")
					.setPositiveButton("继续",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();

			dialogMsg.show();
		} else {
			owner.view.loadWithMessage("正在获取抽奖信息",
					new AbsView.ResultSupplier<SubmitGoldCouponRequest>() {
						@Override
						public SubmitGoldCouponRequest get() {
							// This matches ExchangeClickListener's call except for the third
							// argument, which is 0 here and 1 there.
							return Apis.getInstance().getGamehallService().submitGoldCoupon("", "" + gift.id, 0, 1);
						}
					}, 
					new LotteryResultCallback(this));
		}
	}

	private final Gift gift;
	
	/**
	 * Package-visible so that LotteryResultCallback can reach owner.view through its parent.
	 */
	final PrizesView.LotteryButtonListener owner;
	
	public LotteryBuyListener(PrizesView.LotteryButtonListener owner, Gift gift) {
		this.owner = owner;
		this.gift = gift;
	}
}
