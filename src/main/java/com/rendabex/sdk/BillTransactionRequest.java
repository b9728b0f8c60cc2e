/*
 * Sends a bill transaction for a mobile number and an fgnum amount as the current user. It then
 * reads the card id, exchange, money, resulting fgnum and rate from the reply. Each reply field is
 * set only when its key is present; otherwise it keeps its Java default.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public class BillTransactionRequest extends BaseRequest {
    private String mobile;
    /**
     * Always sent as "001"; no constructor or setter changes it.
     */
    private String cardType = "001";
    private int fgnum;
    private String uid;

    public BillTransactionRequest(String mobile, int fgnum) {
        this.mobile = mobile;
        this.fgnum = fgnum;
        uid = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    public String toString() {
        return "<xml><cmd>billtransaction</cmd><uid>" + uid
                + "</uid><mobile>" + mobile
                + "</mobile><cardtype>" + cardType
                + "</cardtype><fgnum>" + fgnum
                + "</fgnum></xml>";
    }

    public String cardId;
    public int exchange;
    public double money;
    public int resultFgnum;

    public int rateLeft;
    public int rateRight;

    @Override
    protected void analyzeRetValueTree() {
        super.analyzeRetValueTree();
        if (retValue.containsKey("cardid")) {
            cardId = ValueParser.toStringOrDefault(retValue.get("cardid"), "");
        }
        if (retValue.containsKey("exchange")) {
            exchange = ValueParser.toInt(retValue.get("exchange"), 0);
        }
        if (retValue.containsKey("money")) {
            money = ValueParser.toDouble(retValue.get("money"), 0.0);
        }
        if (retValue.containsKey("fgnum")) {
            resultFgnum = ValueParser.toInt(retValue.get("fgnum"), 0);
        }
        // The rate is expected as two parts joined by a colon: "1:100" gives rateLeft 1 and
        // rateRight 100. A value with no colon, or with more than one, leaves both fields
        // unchanged.
        if (retValue.containsKey("rate") && retValue.get("rate") != null) {
            String rateStr = ValueParser.toStringOrDefault(retValue.get("rate"), "");
            String[] arr = rateStr.split(":");
            if (arr.length == 2) {
                rateLeft = ValueParser.toInt(arr[0], 0);
                rateRight = ValueParser.toInt(arr[1], 0);
            }
        }
    }
}
