/*
 * Shared reply parsing for battle-related requests: after the base parsing step, a battleinfo map
 * in the reply becomes a list of BattleInfo objects. parseBattleInfo reads the two counts and
 * walks the entries whose keys start with lu. parseBattle copies each entry's known keys into a
 * BattleInfo and appends it to battles, and parseOpponents adds the entries of a nested pker map
 * to that battle. Subclasses call super.analyzeRetValueTree first, so battles is already filled
 * when their own parsing reads it.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.model.BattleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BattleListReader extends BaseRequest {
    public int totalCount;
    public int listCount;
    /**
     * Stays null when the reply has no battleinfo key or its aic count is not positive, so readers
     * must null-check it.
     */
    public List<BattleInfo> battles;

    @SuppressWarnings("unchecked")
    @Override
    protected void analyzeRetValueTree() {
        super.analyzeRetValueTree();
        if (retValue.containsKey("battleinfo")) {
            parseBattleInfo("battleinfo");
        }
    }

    @SuppressWarnings("unchecked")
    private void parseBattleInfo(String key) {
        HashMap<String, Object> battleList = (HashMap<String, Object>) retValue.get(key);
        // Both counts come from the server. listCount (aic) only decides whether entries are read
        // at all; the number of battles added depends on how many lu keys exist, not on this
        // value.
        totalCount = ValueParser.toInt(battleList.get("ac").toString(), 0);
        listCount = ValueParser.toInt(battleList.get("aic").toString(), 0);
        if (listCount > 0) {
            battles = new ArrayList<BattleInfo>();
            // HashMap iteration order is unspecified, so battles need not appear in the order of
            // their lu keys.
            for (Map.Entry<String, Object> entry : battleList.entrySet()) {
                if (entry.getKey().startsWith("lu"))
                    parseBattle((HashMap<String, Object>) entry.getValue());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void parseOpponents(BattleInfo battleInfo,
                                HashMap<String, Object> obj, String s) {
        if (battleInfo == null) return;
        HashMap<String, Object> opponents = (HashMap<String, Object>) obj.get(s);
        if (opponents == null || opponents.size() < 1) return;
        // This local totalCount shadows the field, so an opponent count never overwrites the
        // battle-list count.
        int totalCount = ValueParser.toInt(opponents.get("ac").toString(), 0);
        if (totalCount > 0) {
            for (Map.Entry<String, Object> entry : opponents.entrySet()) {
                if (entry.getKey().startsWith("li")) {
                    HashMap<String, Object> opponent = (HashMap<String, Object>) entry.getValue();
                    String uid = ValueParser.toStringOrDefault(opponent.get("uid"), "");
                    // A player counts as an AI only when isa equals 1; a missing value falls back
                    // to the default 0, which means human.
                    boolean isAi = ValueParser.toInt(opponent.get("isa"), 0) == 1;
                    int score = ValueParser.toInt(opponent.get("s"), 0);
                    // A missing name falls back to a fixed display name instead of an empty
                    // string.
                    String uname = ValueParser.toStringOrDefault(opponent.get("uname"), "无名英雄");
                    battleInfo.addEntry(uid, isAi, score, uname);
                }
            }
        }
    }

    private void parseBattle(HashMap<String, Object> obj) {
        // Each key is copied only when present, so absent keys leave BattleInfo's own defaults in
        // place.
        if (obj == null) return;
        BattleInfo battleInfo = new BattleInfo();
        if (obj.containsKey("btype"))
            battleInfo.battleType = ValueParser.toInt(obj.get("btype"), 0);
        if (obj.containsKey("type"))
            battleInfo.maxPlayers = ValueParser.toInt(obj.get("type"), 0);
        if (obj.containsKey("bid"))
            battleInfo.startTime = ValueParser.toStringOrDefault(obj.get("bid"), "");
        if (obj.containsKey("bbid"))
            battleInfo.endTime = ValueParser.toStringOrDefault(obj.get("bbid"), "");
        if (obj.containsKey("fg"))
            battleInfo.playerCount = ValueParser.toInt(obj.get("fg"), 0);
        if (obj.containsKey("fgn"))
            battleInfo.currentRound = ValueParser.toInt(obj.get("fgn"), 0);
        if (obj.containsKey("bffg"))
            battleInfo.creatorId = ValueParser.toInt(obj.get("bffg"), 0);
        if (obj.containsKey("ownname"))
            battleInfo.heroName = ValueParser.toStringOrDefault(obj.get("ownname"), "");
        if (obj.containsKey("ownuid"))
            battleInfo.opponentAvatar = ValueParser.toStringOrDefault(obj.get("ownuid"), "");
        if (obj.containsKey("winner"))
            battleInfo.creatorName = ValueParser.toStringOrDefault(obj.get("winner"), "");
        if (obj.containsKey("winuid"))
            battleInfo.opponentName = ValueParser.toStringOrDefault(obj.get("winuid"), "");
        if (obj.containsKey("talk"))
            battleInfo.opponentId = ValueParser.toStringOrDefault(obj.get("talk"), "");
        if (obj.containsKey("num"))
            battleInfo.winCount = ValueParser.toInt(obj.get("num"), 0);
        if (obj.containsKey("anum"))
            battleInfo.loseCount = ValueParser.toInt(obj.get("anum"), 0);
        if (obj.containsKey("blt")) {
            battleInfo.battleId = ValueParser.toStringOrDefault(obj.get("blt"), "");
            // A blt value of "00:00:00" or "-1" marks the battle finished; any other value,
            // including the empty fallback, leaves isFinished unchanged.
            if ("00:00:00".equals(battleInfo.battleId) || "-1".equals(battleInfo.battleId)) {
                battleInfo.isFinished = true;
            }
        }
        if (obj.containsKey("pker")) {
            parseOpponents(battleInfo, obj, "pker");
        }
        // battles is created in parseBattleInfo before the lu loop, and that loop is the only
        // caller, so the list is non-null here.
        battles.add(battleInfo);
    }
}
