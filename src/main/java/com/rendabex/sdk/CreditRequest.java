/*
 * Submits a battle score with submitbattlescorev05, sending the battle id, score text, tag and the
 * user id read at construction. Reply parsing is inherited from BattleListReader.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public class CreditRequest extends BattleListReader {
    private String battleId;
    private String score;
    private String tag;
    private String uid;

    public CreditRequest(String battleId, String score, String tag) {
        this.battleId = battleId;
        this.score = score;
        this.tag = tag;
        this.uid = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    public String toString() {
        // Values are inserted as given, with no escaping, so each must already be valid inside its
        // element.
        return "<xml><a>submitbattlescorev05</a><cmd>submitbattlescorev05</cmd><uid>" + this.uid + "</uid><bid>" + this.battleId + "</bid><s>" + this.score + "</s><t>" + this.tag + "</t>" + "</xml>";
    }
}
