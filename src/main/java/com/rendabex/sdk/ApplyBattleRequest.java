/*
 * Builds the XML command that joins a battle for the current user and reads the battle's bbid back
 * from the reply. The user id is taken from the user service when the request is constructed.
 * toString produces the body that is sent. After a reply, analyzeRetValueTree runs the base
 * parsing step first and then fills resultBbid.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public class ApplyBattleRequest extends BaseRequest {
    private String battleId;
    private String battleBbid;
    private String uid;
    private String from;
    private String otherUid;

    /**
     * Stays null unless the reply carries a bbid key.
     */
    public String resultBbid;

    public ApplyBattleRequest(String battleId, String battleBbid, String otherUid, String from) {
        this.battleId = battleId;
        this.battleBbid = battleBbid;
        this.uid = Apis.getInstance().getUserService().getUserId();
        this.otherUid = otherUid;
        this.from = from;
    }

    @Override
    public String toString() {
        return "<xml><a>applybattlev05</a><cmd>applybattlev05</cmd><uid>" + uid
                + "</uid><bid>" + battleId
                + "</bid><bbid>" + battleBbid
                + "</bbid><ouid>" + otherUid
                + "</ouid><from>" + from
                + "</from></xml>";
    }

    @Override
    protected void analyzeRetValueTree() {
        super.analyzeRetValueTree();
        if (retValue.containsKey("bbid"))
            resultBbid = ValueParser.toStringOrDefault(retValue.get("bbid"), "");
    }
}
