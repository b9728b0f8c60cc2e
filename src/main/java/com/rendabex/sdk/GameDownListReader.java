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
        header = ValueParser.toStringOrDefault(retValue.get("headmsg"), "");
        for (Map.Entry<String, Object> entry : retValue.entrySet()) {
            if (!entry.getKey().startsWith("lu")) continue;
            HashMap<String, Object> group = (HashMap<String, Object>) entry.getValue();
            OtherGameResult result = new OtherGameResult();
            result.count = ValueParser.toInt(group.get("aic"), 0);
            result.message = ValueParser.toStringOrDefault(group.get("msg"), "");
            result.otherGames = new ArrayList<OtherGameValue>();
            for (Map.Entry<String, Object> g : group.entrySet()) {
                if (!g.getKey().startsWith("gi")) continue;
                HashMap<String, Object> item = (HashMap<String, Object>) g.getValue();
                OtherGameValue v = new OtherGameValue();
                v.otherGameValueID = ValueParser.toInt(item.get("id"), 0);
                v.otherGameValueName = ValueParser.toStringOrDefault(item.get("name"), "");
                v.otherGameValueImg = ValueParser.toStringOrDefault(item.get("img"), "");
                v.otherGameValueSize = ValueParser.toStringOrDefault(item.get("size"), "");
                v.otherGameValueSysinfo = ValueParser.toStringOrDefault(item.get("sysinfo"), "");
                v.otherGameValueStar = ValueParser.toStringOrDefault(item.get("star"), "");
                v.otherGameValueDownUrl = ValueParser.toStringOrDefault(item.get("downurl"), "");
                v.otherGameValueDownCount = ValueParser.toStringOrDefault(item.get("downcount"), "");
                v.otherGameValueisfree = ValueParser.toInt(item.get("isfree"), 0) == 1;
                v.otherGameValueprice = ValueParser.toStringOrDefault(item.get("price"), "");
                v.otherGameValueSort = ValueParser.toInt(item.get("sort"), 0);
                v.otherGameValueLength = ValueParser.toInt(item.get("length"), 0);
                result.otherGames.add(v);
            }
            games.add(result);
        }
    }
}
