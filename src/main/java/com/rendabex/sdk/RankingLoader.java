package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.MessageView$2;

class RankingLoader implements AbsView.ResultSupplier<BonusRequest> {
	@Override
	public BonusRequest get() {
		// RankingCallback relies on the standings list in this reply.
		return Apis.getInstance().getGamehallService().getBonus("c09");
	}

	final MessageView$2 owner;
	
	RankingLoader(MessageView$2 owner) {
		this.owner = owner;
	}
}
