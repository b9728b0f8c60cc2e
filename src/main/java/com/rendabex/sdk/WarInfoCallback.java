/*
 * Handles the loaded product list. A null or empty battles list shows a retry toast; otherwise it
 * sets ReceiverView's source and opens ReceiverView with the result.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.MainView;
import com.norvavel.rendabex.ui.ReceiverView;

public class WarInfoCallback implements AbsView.ResultCallback<MoreProductListReader> {
	@Override
	public void onResult(MoreProductListReader result) {
		if (result.battles == null || result.battles.size() == 0) {
			owner.showToast("获取战书信息失败, 请重试!");
		} else {	
			// Uses the same code "c04" that WarInfoLoader passes when fetching this list.
			ReceiverView.setSource("c04");
			owner.open(ReceiverView.class, true, result);
		}
	}

	final MainView owner;
	
	public WarInfoCallback(MainView owner) {
		this.owner = owner;
	}
}
