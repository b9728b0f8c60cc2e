/*
 * Shows the outcome of a medal-for-balance exchange in a one-button dialog. On success it also
 * refreshes the balance label, lowers the medal count stored by ULEExchangeView, shows the new
 * count and clears the input field; on failure only the dialog text differs. The three widgets
 * come from the constructor.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.ULEExchangeView;
import com.norvavel.rendabex.ui.ULEExchangeView;

public class CoinExchangeCallback implements AbsView.ResultCallback<BillTransactionRequest>  {
	
	
	private final EditText exchangeInput;
	private final TextView coinCountView;
	private final TextView balanceView;

	@Override
	public void onResult(BillTransactionRequest request) {
		AlertDialog newAlertDialog1 = new AlertDialog.Builder(owner.game)
				.create();
		
		if (request.isSucceed()) {
			newAlertDialog1.setTitle("金牌兑换成功");
			newAlertDialog1.setMessage("恭喜您！您已用金牌成功兑换" + request.exchange+"元！"+"快快去邮乐挑选商品吧！");
			balanceView.setText("邮乐卡余额:" + request.money+"元");
			// This reads the stored count, subtracts, and writes it back: with 10 stored and
			// resultFgnum 3 it becomes 7. The next line reads the count again, so the label shows
			// 7.
			ULEExchangeView.setMedalCount(owner, ULEExchangeView.getMedalCount(owner) - request.resultFgnum);
			coinCountView
					.setText(new StringBuilder("剩余金牌数:").append(ULEExchangeView.getMedalCount(owner)).toString());
			exchangeInput.setText("");
		} else {
			newAlertDialog1.setTitle("金牌兑换失败");
			newAlertDialog1.setMessage("对不起，您的金牌不足，请重新输入!");
		}
		// The button's listener is empty, and an AlertDialog closes itself after a button click.
		newAlertDialog1.setButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		newAlertDialog1.show();
	}

	final ULEExchangeView owner;
	
	public CoinExchangeCallback(ULEExchangeView owner, TextView balanceView,
			TextView coinCountView, EditText exchangeInput) {
		this.owner = owner;
		this.balanceView = balanceView;
		this.coinCountView = coinCountView;
		this.exchangeInput = exchangeInput;
	}
}
