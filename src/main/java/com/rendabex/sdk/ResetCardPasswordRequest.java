/*
 * Asks the server to reset the password of the current user's card for a mobile number, with the
 * card type fixed at "001". It then reads the card id and the new password from the reply. The
 * class extends BaseXmlReader, and its analyzeRetValueTree reads only these two keys, with no
 * super call first.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.BaseXmlReader;

public class ResetCardPasswordRequest extends BaseXmlReader {
    private String mobile;
    private String cardType = "001";
    private String uid;

    public ResetCardPasswordRequest(String mobile) {
        this.mobile = mobile;
        this.uid = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    public String toString() {
        return "<xml><cmd>resetcardpassword</cmd><uid>" + uid
                + "</uid><mobile>" + mobile
                + "</mobile><cardtype>" + cardType
                + "</cardtype></xml>";
    }

    public String cardId;
    public String password;

    @Override
    protected void analyzeRetValueTree() {
        if (retValue.containsKey("cardid")) {
            cardId = ValueParser.toStringOrDefault(retValue.get("cardid"), "");
        }
        if (retValue.containsKey("pwd")) {
            password = ValueParser.toStringOrDefault(retValue.get("pwd"), "");
        }
    }
}
