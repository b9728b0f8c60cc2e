/*
 * Sends getgamedownlistv05 with the label, the page and the user id captured at construction. It
 * turns each lu group of the reply into an OtherGameResult holding its gi entries as
 * OtherGameValue objects. Results are appended to games, and header takes headmsg.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.BaseXmlReader;
import com.norvavel.rendabex.model.OtherGameValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getgamedownlistv05: the other games to download, in groups (lu*) of games (gi*).
 */
public class GameDownListReader extends BaseXmlReader {
    private String uid;
    private int labelId;
    private int pageIndex;
    /**
     * Starts as an empty list, so a reply without lu groups leaves it empty rather than null.
     */
    public List<OtherGameResult> games = new ArrayList<OtherGameResult>();
    public String header;

    public GameDownListReader(int labelId, int pageIndex) {
        this.labelId = labelId;
        this.pageIndex = pageIndex;
        uid = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    public String toString() {
        return "<xml><a>getgamedownlistv05</a><cmd>getgamedownlistv05</cmd><uid>" + uid + "</uid><label>" + labelId
                + "</label><page>" + pageIndex + "</page></xml>";
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void analyzeRetValueTree() {
        // A missing headmsg leaves header as the empty string.
        header = ValueParser.toStringOrDefault(retValue.get("headmsg"), "");
        for (Map.Entry<String, Object> entry : retValue.entrySet()) {
            // Top-level keys other than lu*, such as headmsg, are skipped. Groups arrive in
            // HashMap order, not in lu numbering.
            if (!entry.getKey().startsWith("lu")) continue;
            HashMap<String, Object> group = (HashMap<String, Object>) entry.getValue();
            OtherGameResult result = new OtherGameResult();
            // aic is taken from the reply as given and is not checked against the number of gi
            // entries actually read.
            result.count = ValueParser.toInt(group.get("aic"), 0);
            result.message = ValueParser.toStringOrDefault(group.get("msg"), "");
            result.otherGames = new ArrayList<OtherGameValue>();
            for (Map.Entry<String, Object> gameEntry : group.entrySet()) {
                // Inside a group, only gi* entries become games; aic and msg share the map and are
                // skipped here.
                if (!gameEntry.getKey().startsWith("gi")) continue;
                HashMap<String, Object> item = (HashMap<String, Object>) gameEntry.getValue();
                OtherGameValue game = new OtherGameValue();
                game.otherGameValueID = ValueParser.toInt(item.get("id"), 0);
                game.otherGameValueName = ValueParser.toStringOrDefault(item.get("name"), "");
                game.otherGameValueImg = ValueParser.toStringOrDefault(item.get("img"), "");
                game.otherGameValueSize = ValueParser.toStringOrDefault(item.get("size"), "");
                game.otherGameValueSysinfo = ValueParser.toStringOrDefault(item.get("sysinfo"), "");
                game.otherGameValueStar = ValueParser.toStringOrDefault(item.get("star"), "");
                game.otherGameValueDownUrl = ValueParser.toStringOrDefault(item.get("downurl"), "");
                game.otherGameValueDownCount = ValueParser.toStringOrDefault(item.get("downcount"), "");
                // Only isfree equal to 1 marks a game free; 0, any other number or a missing value
                // gives false.
                game.otherGameValueisfree = ValueParser.toInt(item.get("isfree"), 0) == 1;
                game.otherGameValueprice = ValueParser.toStringOrDefault(item.get("price"), "");
                game.otherGameValueSort = ValueParser.toInt(item.get("sort"), 0);
                game.otherGameValueLength = ValueParser.toInt(item.get("length"), 0);
                result.otherGames.add(game);
            }
            games.add(result);
        }
    }
}
