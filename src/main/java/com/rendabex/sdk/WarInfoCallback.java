package com.rendabex.sdk;

import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.MainView$14;
import com.norvavel.rendabex.ui.ReceiverView;

class WarInfoCallback implements AbsView.ResultCallback<MoreProductListReader> {
	@Override
	public void onResult(MoreProductListReader result) {
		// A null or empty item list counts as failure, so ReceiverView never opens with no items.
		if (result.items == null || result.items.size() == 0) {
			owner.this$0.showMessage("获取战书信息失败, 请重试!");
		} else {	
			// The source is set before showView so that the view sees it when it opens.
			ReceiverView.setSource("c04");
			owner.this$0.showView(ReceiverView.class, true, result);
		}
	}

	final MainView$14 owner;
	
	WarInfoCallback(MainView$14 owner) {
		this.owner = owner;
	}
}
