/*
 * Shows the result of a password recovery in a one-button dialog whose button dismisses it. The
 * message depends only on whether the Boolean is false.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.ULEExchangeView;

public class PasswordRecoverCallback implements AbsView.ResultCallback<Boolean> {
	@Override
	public void onResult(Boolean result) {
		AlertDialog dialog = new AlertDialog.Builder(owner.game).create();
		// Only an explicit false takes this branch; both true and null fall through to the success
		// message.
		if(result!=null && result==false) {
			dialog.setTitle("金牌兑换失败");
			dialog.setMessage("很抱歉，密码找回失败，请重试！");
		}
		else {
			dialog.setTitle("密码找回成功");
			dialog.setMessage("恭喜您！密码找回成功,请注意查收短信");
		}
		dialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	final ULEExchangeView owner;
	
	public PasswordRecoverCallback(ULEExchangeView owner) {
		this.owner = owner;
	}
}
