/*
 * Builds the XML command that asks for one battle's details as the current user. BattleListReader
 * parses the reply's battleinfo block into the inherited battle list.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public class GetBattleDetailRequest extends BattleListReader {
    private String uid;
    private String battleId;

    public GetBattleDetailRequest(String battleId) {
        this.uid = Apis.getInstance().getUserService().getUserId();
        this.battleId = battleId;
    }

    @Override
    public String toString() {
        return "<xml><a>getbattledetailv05</a><cmd>getbattledetailv05</cmd><uid>" + uid
                + "</uid><bid>" + battleId
                + "</bid></xml>";
    }
}
