/*
 * Shows the result of a lottery submission. On success it refreshes the title bar with the
 * player's name and score, then shows a dialog with the ticket number and draw time taken from the
 * response. On failure it shows a toast instead.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.ui.AbsView;

public class LotteryResultCallback implements
		AbsView.ResultCallback<SubmitGoldCouponRequest> {
	@Override
	public void onResult(SubmitGoldCouponRequest result) {
		if (result.isSucceed()) {
			if (Apis.MYSELF != null
					&& parent.owner.view.titleView != null) {
				
				//update gold coins count
				parent.owner.view.titleView
						.setText(String.format("%s: %d 块金牌",
								Apis.MYSELF.name,
								Apis.MYSELF.score));
				
			}
			
			// Plain string concatenation, so a null couponId or prizeTime appears as the text null
			// instead of throwing.
			String message = "感谢您的参与!\n\n您的金牌奖券的号码是: "
					+ result.couponId
					+ "\n\n"
					+ result.prizeTime
					+ "  准时开奖!\n"
					+ "敬请关注!\n";
			
			AlertDialog dialog = new AlertDialog.Builder(parent.owner.view.game)
					.setTitle("抽奖结果")
					.setMessage(message)
					.setPositiveButton("继续",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			dialog.show();
		} else {
			parent.owner.view.showToast("抽奖失败..");
		}
	}

	final LotteryBuyListener parent;
	
	public LotteryResultCallback(LotteryBuyListener parent) {
		this.parent = parent;
	}
}
