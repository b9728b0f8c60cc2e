/*
 * Builds the XML command that submits a score and a time for a battle on behalf of the current
 * user. The battle id goes in the bbid tag. Because the class extends BattleListReader, any
 * battleinfo block in the reply is parsed into the inherited battle list.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public class ApplyBattleScoreRequest extends BattleListReader {
    private String battleId;
    private String score;
    private String time;
    private String uid;

    public ApplyBattleScoreRequest(String battleId, String score, String time) {
        this.battleId = battleId;
        this.score = score;
        this.time = time;
        this.uid = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    public String toString() {
        return "<xml><a>applybattlescorev05</a><cmd>applybattlescorev05</cmd><uid>" + uid
                + "</uid><bbid>" + battleId
                + "</bbid><s>" + score
                + "</s><t>" + time
                + "</t></xml>";
    }
}
