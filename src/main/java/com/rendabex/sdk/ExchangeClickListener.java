/*
 * Confirms a prize exchange when clicked. It compares the player's medal score with the gift's
 * exchange cost: a shortfall shows a dialog, otherwise a loading request starts. The request is an
 * inline supplier that submits the gift id to the game hall service. Its result goes to
 * ExchangeResultCallback, which reaches the view back through this listener's owner.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.model.Gift;
import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.PrizesView;

public class ExchangeClickListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		// The check fails only on strictly less, so with a score of 50 and an exchange_medal of 50
		// the exchange goes ahead.
		if (Apis.MYSELF.score < gift.exchange_medal) {
			AlertDialog dialogMsg = new AlertDialog.Builder(owner.view.game)
					.setTitle("兑奖结果")
					.setMessage("很抱歉, " + "您的金牌数不足以支付本次兑奖.")
					.setPositiveButton("继续",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();

			dialogMsg.show();
		} else {
			owner.view.loadWithMessage("正在获取兑奖信息",
					new AbsView.ResultSupplier<SubmitGoldCouponRequest>() {
						@Override
						public SubmitGoldCouponRequest get() {
							// This matches LotteryBuyListener's call except for the third
							// argument, which is 1 here and 0 there.
							return Apis.getInstance().getGamehallService().submitGoldCoupon("", "" + gift.id, 1, 1);
						}
					}, 
					new ExchangeResultCallback(this));
		}
		
	}

	private final Gift gift;
	
	/**
	 * Package-visible so that ExchangeResultCallback can reach owner.view through its parent.
	 */
	final PrizesView.ExchangeButtonListener owner;
	
	public ExchangeClickListener(PrizesView.ExchangeButtonListener owner, Gift gift) {
		this.owner = owner;
		this.gift = gift;
	}
}
