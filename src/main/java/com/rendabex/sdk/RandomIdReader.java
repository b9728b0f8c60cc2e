/*
 * Sends getrandomidv05 with the user id read at construction and copies the reply's rid, s, c, mc,
 * ms, ac, as, fac and fee into public fields. Missing strings become empty, and missing counts
 * become 0.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.BaseXmlReader;

/**
 * getrandomidv05, sent when the session is released: a fresh random id and the hall counters.
 */
public class RandomIdReader extends BaseXmlReader {
    private String uid;
    public String randomId;
    public String sValue;
    public String cValue;
    public int messageCount;
    public String messageSet;
    public String activitySet;
    public int activityCount;
    /**
     * Preset from Apis.mFreeCount and used again as the fac default. Without a parsed reply, or
     * without fac in it, the field holds Apis.mFreeCount as read at construction or at parsing
     * respectively.
     */
    public int freeCount = Apis.mFreeCount;
    public String fee;

    public RandomIdReader() {
        uid = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    public String toString() {
        return "<xml><a>getrandomidv05</a><cmd>getrandomidv05</cmd><uid>" + uid + "</uid></xml>";
    }

    @Override
    protected void analyzeRetValueTree() {
        randomId = ValueParser.toStringOrDefault(retValue.get("rid"), "");
        sValue = ValueParser.toStringOrDefault(retValue.get("s"), "");
        cValue = ValueParser.toStringOrDefault(retValue.get("c"), "");
        // mc and ac default to 0, unlike fac.
        messageCount = ValueParser.toInt(retValue.get("mc"), 0);
        messageSet = ValueParser.toStringOrDefault(retValue.get("ms"), "");
        activityCount = ValueParser.toInt(retValue.get("ac"), 0);
        activitySet = ValueParser.toStringOrDefault(retValue.get("as"), "");
        freeCount = ValueParser.toInt(retValue.get("fac"), Apis.mFreeCount);
        fee = ValueParser.toStringOrDefault(retValue.get("fee"), "");
    }
}
