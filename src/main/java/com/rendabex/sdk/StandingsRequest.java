/*
 * Builds a topboard request and turns its reply into a leaderboard. The constructor captures the
 * user id and, when Apis.MYSELF is set, a fallback nickname. toString renders the command XML from
 * uid and from. analyzeRetValueTree then fills the caption strings from the self map of retValue,
 * and a rank-sorted list of RankEntry from its top map. The getters only hand back those fields,
 * so a map missing from the reply leaves its fields as they were, mostly null.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.BaseXmlReader;
import com.norvavel.rendabex.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StandingsRequest extends BaseXmlReader {
    private String nickname;
	public ArrayList<RankEntry> entries;
    private String from;
    private String rank;
    private String scoreInfo;
    private String topName;
    private String uid;
    private String utalk;

    /**
     * One row of the board. Every entry starts selectable and unchecked, and the rank is kept
     * beside the User because the sort below orders the list by it.
     */
    public class RankEntry {
        public boolean selectable;
        public int rank;
        public boolean checked;
        public User player;

        public RankEntry(User user, int rank) {
            this.selectable = true;
            this.checked = false;
            this.player = user;
            this.rank = rank;
        }
    }

    public StandingsRequest(String from) {
        this.from = from;
        this.uid = Apis.getInstance().getUserService().getUserId();
        if (Apis.MYSELF != null) {
            this.nickname = Apis.MYSELF.name;
        }
    }

    @Override
    public String toString() {
        return "<xml><a>topboard</a><cmd>topboard</cmd><uid>" + this.uid + "</uid><from>" + this.from + "</from>" + "</xml>";
    }

    @Override
    protected void analyzeRetValueTree() {
        if (this.retValue.containsKey("self")) {
            HashMap self = (HashMap) this.retValue.get("self");
            // A missing nickname keeps the one the constructor took from Apis.MYSELF.
            this.nickname = ValueParser.toStringOrDefault(self.get("nickname"), this.nickname);
            this.rank = "排名:" + ValueParser.toStringOrDefault(self.get("rank"), "");
            // Label and score fall back separately, so a reply with only a score still yields the
            // default label, a colon and the score.
            this.scoreInfo = ValueParser.toStringOrDefault(self.get("scoreinfo"), "积分") + ":" + ValueParser.toStringOrDefault(self.get("score"), "...");
        }
        if (this.retValue.containsKey("top")) {
            HashMap top = (HashMap) this.retValue.get("top");
            this.entries = new ArrayList();
            // utalk is read from the top level of retValue, not from the top map, yet only when a
            // top map exists.
            this.utalk = ValueParser.toStringOrDefault(this.retValue.get("utalk"), "???");
            this.topName = ValueParser.toStringOrDefault(top.get("topname"), "");
            // Only keys beginning with pker are players, so entries such as topname are skipped.
            // HashMap iteration order is not defined, which is why the list is sorted afterwards.
            for (Map.Entry item : (Set<Map.Entry>) top.entrySet()) {
                if (((String) item.getKey()).startsWith("pker")) {
                    HashMap entry = (HashMap) item.getValue();
                    User user = new User();
                    user.remark = ValueParser.toStringOrDefault(entry.get("uid"), "");
                    user.name = ValueParser.toStringOrDefault(entry.get("name"), "");
                    user.totalScore = ValueParser.toStringOrDefault(entry.get("levelscore"), "");
                    user.sex = ValueParser.toStringOrDefault(entry.get("gender"), "");
                    // Integer.valueOf throws NumberFormatException when the rank string is not a
                    // number, and that ends the parse at this entry.
                    int entryRank = Integer.valueOf(ValueParser.toStringOrDefault(entry.get("rank"), ""));
                    ValueParser.toStringOrDefault(entry.get("photo"), "");
                    this.entries.add(new RankEntry(user, entryRank));
                }
            }
            // Each pass removes the lowest rank in [i, count-1] and reinserts it at i, shifting
            // the elements in between one step right: ranks 3,1,2 become 1,3,2 and then 1,2,3. The
            // strict comparison keeps the first of equal ranks, so ties keep their order. remove
            // finds the entry by identity, since RankEntry does not override equals.
            int count = this.entries.size();
            for (int i = 0; i < count; i++) {
                // 选出[i,count-1]区间内排名最小的元素, 移到位置i
                RankEntry lowest = this.entries.get(i);
                for (int j = i + 1; j < count; j++) {
                    if (lowest.rank > this.entries.get(j).rank) {
                    	lowest = this.entries.get(j);
                    }
                }
                this.entries.remove(lowest);
                this.entries.add(i, lowest);
            }
        }
    }

	public String getNotice() {
		return topName;
	}

	public String getTitle() {
		return nickname;
	}

	public String getChallengeText() {
		return utalk;
	}

	public String getSubtitle() {
		return rank;
	}

	public String getFooter() {
		return scoreInfo;
	}
	
	public String getUserId() {
		return uid;
	}
}
