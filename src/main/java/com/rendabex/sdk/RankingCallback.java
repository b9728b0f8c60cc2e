/*
 * Handles the loaded standings. A null entries list shows a retry toast; otherwise StandingsView
 * opens with the request as its data. A list that is empty but not null still opens the view.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.MessageView;
import com.norvavel.rendabex.ui.StandingsView;

public class RankingCallback implements AbsView.ResultCallback<StandingsRequest> {
	@Override
	public void onResult(StandingsRequest request) {
		if (request.entries == null)
			owner.view.showToast("获取排行榜信息失败, 请重试!");
		else
			owner.view.open(StandingsView.class, true, request);
	}

	final MessageView.RankingClickListener owner;
	
	public RankingCallback(MessageView.RankingClickListener owner) {
		this.owner = owner;
	}
}
