package com.rendabex.sdk;

import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.AbsView$2;
import com.norvavel.rendabex.ui.StandingsView;

class StandingsCallback implements AbsView.ResultConsumer<BonusRequest>
{

    final AbsView$2 owner;
    
     StandingsCallback(final AbsView$2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void accept(final BonusRequest standings) {
        if (standings.entries == null) {
        	this.owner.this$0.showMessage("获取排行榜信息失败, 请重试!");
        }
        else {
        	this.owner.this$0.showView(StandingsView.class, true, standings);
        }
    }
}
