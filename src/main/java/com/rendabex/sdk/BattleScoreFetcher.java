/*
 * Task that submits a battle score through the game-hall service's queryStandings and returns the
 * CreditRequest it yields. The int score is sent as its decimal string, e.g. 120 becomes "120".
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.GameHallServiceImpl;

public class BattleScoreFetcher implements GameHallServiceImpl.ResultTask<CreditRequest>
{

    final GameHallServiceImpl.ChallengeScoreUpload owner;
    private final String battleId;
    private final int score;
    private final String tag;

    public BattleScoreFetcher(final GameHallServiceImpl.ChallengeScoreUpload owner, final String battleId, final int score, final String tag) {
        this.owner = owner;
        this.battleId = battleId;
        this.score = score;
        this.tag = tag;
    }

    @Override
    public CreditRequest compute() {
        // Nothing is cached, so each compute call repeats the service call with the same battle
        // id, score and tag.
        return Apis.getInstance().getGamehallService().queryStandings(this.battleId, String.valueOf(this.score), this.tag);
    }
}
