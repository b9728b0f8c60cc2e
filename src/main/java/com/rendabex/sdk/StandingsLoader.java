/*
 * Supplier that fetches standings for the fixed key c09 from the game-hall service. Each get call
 * asks the service again.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.ui.AbsView;

public class StandingsLoader implements AbsView.ResultSupplier<StandingsRequest>
{

    final AbsView.StandingsClickListener owner;
    
    public StandingsLoader(final AbsView.StandingsClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public StandingsRequest get() {
        return Apis.getInstance().getGamehallService().getStanding("c09");
    }
}
