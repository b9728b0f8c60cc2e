/*
 * Background supplier that fetches standings from the game hall service with the fixed code "c09";
 * get never reads the owner.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.MessageView;

public class RankingLoader implements AbsView.ResultSupplier<StandingsRequest> {
	@Override
	public StandingsRequest get() {
		return Apis.getInstance().getGamehallService().getStanding("c09");
	}

	final MessageView.RankingClickListener owner;
	
	public RankingLoader(MessageView.RankingClickListener owner) {
		this.owner = owner;
	}
}
