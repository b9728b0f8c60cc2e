/*
 * When a charge completes, shows a one-button alert built on the owning bind-phone listener's view
 * context; pressing the button dismisses the alert and does nothing else.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvavel.rendabex.ui.MainView;

public class BindDialogAction implements ChargeCompleteCallback {
	@Override
	public void onCharged() {
		AlertDialog dialog = new AlertDialog.Builder(owner.view.game).setTitle("正在绑定").setMessage(
				"\"对战大厅\"可查看送你的豆!\n\n\n豆不是万能的,没有豆是万万不能的!").create();
		dialog.setButton("继续", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Read only for owner.view.game, the Context the alert is built on.
	 */
	final MainView.BindPhoneClickListener owner;
	
	public BindDialogAction(MainView.BindPhoneClickListener owner) {
		this.owner = owner;
	}
}
