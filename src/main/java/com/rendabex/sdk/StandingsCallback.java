/*
 * Handles loaded standings: null entries counts as a failed load and shows a retry toast.
 * Otherwise StandingsView is opened with the result.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.StandingsView;

public class StandingsCallback implements AbsView.ResultCallback<StandingsRequest>
{

    final AbsView.StandingsClickListener owner;
    
     public StandingsCallback(final AbsView.StandingsClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void onResult(final StandingsRequest standings) {
        if (standings.entries == null) {
        	this.owner.view.showToast("获取排行榜信息失败, 请重试!");
        }
        else {
        	// The true flag and the standings object are passed to open as they stand.
        	this.owner.view.open(StandingsView.class, true, standings);
        }
    }
}
