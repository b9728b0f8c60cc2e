/*
 * Sends getprizehistoryv05 with the issue number and the user id captured at construction, then
 * builds one Issue per lu entry of the reply. Each issue's big and std lists go through readGifts,
 * and its my list goes through CouponInfoReader.readTickets. Both readers turn a missing list into
 * an empty one.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.BaseXmlReader;
import com.norvavel.rendabex.model.Gift;
import com.norvavel.rendabex.model.Issue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getprizehistoryv05: past lottery issues with their winners and the player's own coupons.
 */
public class HistoryPrizeReader extends BaseXmlReader {
    private String uid;
    private int issue;
    public List<Issue> issues = new ArrayList<Issue>();

    public HistoryPrizeReader(int issue) {
        this.issue = issue;
        uid = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    public String toString() {
        return "<xml><a>getprizehistoryv05</a><cmd>getprizehistoryv05</cmd><uid>" + uid + "</uid><issue>" + issue + "</issue></xml>";
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void analyzeRetValueTree() {
        for (Map.Entry<String, Object> entry : retValue.entrySet()) {
            // Non-lu keys are ignored, and issues are added in HashMap order, not sorted by pzc.
            if (entry.getKey().startsWith("lu")) {
                HashMap<String, Object> item = (HashMap<String, Object>) entry.getValue();
                Issue issue = new Issue();
                issue.index = ValueParser.toInt(item.get("pzc"), 0);
                issue.date = ValueParser.toStringOrDefault(item.get("pztime"), "");
                issue.pzDesc = ValueParser.toStringOrDefault(item.get("pzdesc"), "");
                // A missing big, std or my key gives null here, which the readers map to an empty
                // list.
                issue.bigPrizes = readGifts((HashMap<String, Object>) item.get("big"));
                issue.standardPrizes = readGifts((HashMap<String, Object>) item.get("std"));
                issue.myPrizes = CouponInfoReader.readTickets((HashMap<String, Object>) item.get("my"));
                issues.add(issue);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private List<Gift> readGifts(HashMap<String, Object> list) {
        List<Gift> gifts = new ArrayList<Gift>();
        if (list == null) return gifts;
        for (Map.Entry<String, Object> entry : list.entrySet()) {
            if (entry.getKey().startsWith("li")) {
                HashMap<String, Object> item = (HashMap<String, Object>) entry.getValue();
                Gift gift = new Gift();
                gift.name = ValueParser.toStringOrDefault(item.get("pzname"), "");
                // winids is a comma list: "3,7" gives ["3", "7"]. A missing value gives a
                // one-element list holding an empty string. Arrays.asList makes the list
                // fixed-size.
                gift.winids = Arrays.asList(ValueParser.toStringOrDefault(item.get("winids"), "").split(","));
                gifts.add(gift);
            }
        }
        return gifts;
    }
}
