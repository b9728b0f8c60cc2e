/*
 * Requests the standard prize info for the current user and parses the reply. The constructor
 * takes the user id from the Apis user service, and toString renders the command XML.
 * analyzeRetValueTree reads url, prize count and hot items from retValue, then calls parseSection
 * to fill pzTime and the prize list from the standpz map. Fields whose key is absent keep their
 * defaults, null or 0.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.BaseXmlReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UleCardInfoRequest extends BaseXmlReader {
    private String userId;
    public int prizeCount;
    public List<PrizeEntry> prizes;
    public String pzTime;
    public String[] hotItems;
    public String url;

    public class PrizeEntry {
        public int count;
        public String name;
        public String pzId;

        @Override
        public String toString() {
            return "奖      品  : " + this.name + "\n数      量  : " + this.count;
        }
    }

    /**
     * The prize list is rebuilt only when the section's aic count is above 0; otherwise prizes
     * stays null. Each key starting with li is one prize map, and the list follows HashMap
     * iteration order, not the numbering of the keys.
     */
    private void parseSection(String name) {
        HashMap map = (HashMap) this.retValue.get(name);
        if (map.containsKey("pztime")) {
            this.pzTime = map.get("pztime").toString();
        }
        if (ValueParser.toInt(map.get("aic").toString(), 0) > 0) {
            this.prizes = new ArrayList();
            for (Map.Entry item : (Set<Map.Entry>) map.entrySet()) {
                if (((String) item.getKey()).startsWith("li")) {
                    HashMap entry = (HashMap) item.getValue();
                    PrizeEntry prize = new PrizeEntry();
                    prize.pzId = ((String) entry.get("pzid")).toString();
                    prize.name = (String) entry.get("pzname");
                    prize.count = ValueParser.toInt(entry.get("pznum"), 0);
                    this.prizes.add(prize);
                }
            }
        }
    }

    public UleCardInfoRequest() {
        this.userId = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    public String toString() {
        return "<xml><cmd>standardprizeinfov05</cmd><uid>" + this.userId + "</uid></xml>";
    }

    @Override
    protected void analyzeRetValueTree() {
        if (this.retValue.containsKey("url")) {
            this.url = this.retValue.get("url").toString();
        }
        if (this.retValue.containsKey("pzc")) {
            this.prizeCount = ValueParser.toInt(this.retValue.get("pzc").toString(), 0);
        }
        if (this.retValue.containsKey("hotitem")) {
            String item = this.retValue.get("hotitem").toString();
            if (item != null && item.trim().length() > 0) {
                // String.split drops trailing empty pieces, so "a,b," gives two items while "a,,b"
                // keeps an empty middle one. A blank value leaves hotItems null.
                String[] items = item.split(",");
                this.hotItems = new String[items.length];
                for (int i = 0; i < items.length; i++) {
                    this.hotItems[i] = items[i];
                }
            }
        }
        parseSection("standpz");
    }
}
