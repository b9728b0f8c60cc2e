package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.AbsView$2;

class StandingsLoader implements AbsView.ResultSupplier<BonusRequest>
{

    final AbsView$2 owner;
    
    StandingsLoader(final AbsView$2 owner) {
        this.owner = owner;
    }
    
    @Override
    public BonusRequest get() {
        return Apis.getInstance().getGamehallService().getStanding("c09");
    }
}
