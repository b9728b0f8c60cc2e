/*
 * Requests the further battle list for the current user and splits the parsed battles by type. The
 * split runs after BattleListReader has filled the inherited list. winCount and loseCount come
 * straight from the w and f keys.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.model.BattleInfo;

import java.util.ArrayList;
import java.util.List;

public class GetBattleListMoreRequest extends BattleListReader {
    private String uid;

    public GetBattleListMoreRequest() {
        uid = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    public String toString() {
        return "<xml><a>getbattlelistmorev05</a><cmd>getbattlelistmorev05</cmd><uid>" + uid + "</uid><pt>1</pt></xml>";
    }

    public int winCount;
    public int loseCount;

    public List<BattleInfo> winList;
    public List<BattleInfo> loseList;

    @Override
    protected void analyzeRetValueTree() {
        super.analyzeRetValueTree();
        if (retValue.containsKey("w")) {
            winCount = ValueParser.toInt(retValue.get("w"), 0);
        }
        if (retValue.containsKey("f")) {
            loseCount = ValueParser.toInt(retValue.get("f"), 0);
        }

        // Battles of type 0 go to winList and type 1 to loseList; any other type is left out of
        // both. Both lists stay null when no battles were parsed.
        if (battles != null && battles.size() > 0) {
            winList = new ArrayList<BattleInfo>();
            loseList = new ArrayList<BattleInfo>();
            for (BattleInfo b : battles) {
                if (b.battleType == 0) {
                    winList.add(b);
                } else if (1 == b.battleType) {
                    loseList.add(b);
                }
            }
        }
    }
}
