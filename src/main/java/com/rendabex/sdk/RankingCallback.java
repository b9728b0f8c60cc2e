package com.rendabex.sdk;

import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.MessageView$2;
import com.norvavel.rendabex.ui.StandingsView;

class RankingCallback implements AbsView.ResultCallback<BonusRequest> {
	@Override
	public void onResult(BonusRequest request) {
		// Only a null standings list counts as failure. An empty list still opens StandingsView.
		if (request.standings == null)
			owner.this$0.showMessage("获取排行榜信息失败, 请重试!");
		else
			owner.this$0.showView(StandingsView.class, true, request);
	}

	final MessageView$2 owner;
	
	RankingCallback(MessageView$2 owner) {
		this.owner = owner;
	}
}
