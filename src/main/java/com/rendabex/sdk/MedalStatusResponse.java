/*
 * Queries getthirdpartcardinfo for a mobile number with card type 001 and the current user id.
 * From the reply it reads the card id, password, money and rate, on top of the oweg and sms values
 * BaseRequest reads. needBind starts true and becomes false only when a non-empty card id comes
 * back.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public class MedalStatusResponse extends BaseRequest {
    private String mobile;
    private String cardType = "001";
    public String cardId;
    public String password;
    public double money;
    public int rateFirst;
    public int rateSecond;
    /** No card is bound to the mobile yet. */
    public boolean needBind = true;
    private String uid;

    public MedalStatusResponse(String mobile) {
        this.mobile = mobile;
        this.uid = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    public String toString() {
        return "<xml><cmd>getthirdpartcardinfo</cmd><uid>" + this.uid + "</uid><mobile>" + this.mobile + "</mobile><cardtype>" + this.cardType + "</cardtype></xml>";
    }

    @Override
    public void analyzeRetValueTree() {
        super.analyzeRetValueTree();
        if (this.retValue.containsKey("cardid")) {
            this.cardId = ValueParser.toStringOrDefault(this.retValue.get("cardid"), "");
            // An empty cardid, or a null one that ValueParser turns into "", keeps needBind true.
            this.needBind = this.cardId.length() == 0;
        }
        if (this.retValue.containsKey("pwd")) {
            this.password = ValueParser.toStringOrDefault(this.retValue.get("pwd"), "");
        }
        if (this.retValue.containsKey("money")) {
            this.money = ValueParser.toDouble(this.retValue.get("money"), 0.0);
        }
        // rate must be two parts joined by a colon, e.g. "3:10" gives rateFirst 3 and rateSecond
        // 10. Any other shape, such as "3" or "1:2:3", leaves both rates unchanged.
        if (this.retValue.containsKey("rate") && this.retValue.get("rate") != null) {
            String[] rates = this.retValue.get("rate").toString().split(":");
            if (rates.length == 2) {
                // A part that is not a number becomes 0.
                this.rateFirst = ValueParser.toInt(rates[0], 0);
                this.rateSecond = ValueParser.toInt(rates[1], 0);
            }
        }
    }
}
