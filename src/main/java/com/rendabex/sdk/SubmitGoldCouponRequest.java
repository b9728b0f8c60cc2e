/*
 * Submits a gold coupon code with a pzid, a type and a count as the current user. It reads the
 * coupon id, prize time and cstfg from the reply. The uid is taken from the user service at
 * construction, and each reply field keeps its Java default when its key is absent.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.BaseXmlReader;

public class SubmitGoldCouponRequest extends BaseXmlReader {
    private String code;
    private String pzid;
    private int type;
    private int num;

    private String uid;

    public SubmitGoldCouponRequest(String code, String pzid, int type, int num) {
        this.code = code;
        this.pzid = pzid;
        this.type = type;
        this.num = num;
        uid = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    public String toString() {
        return "<xml><cmd>submitgoldcoupontransv05</cmd><uid>" + uid
                + "</uid><code>" + code
                + "</code><pzid>" + pzid
                + "</pzid><type>" + type
                + "</type ><num>" + num
                + "</num></xml>";
    }


    public String couponId;
    public String prizeTime;
    public int cstfg;

    @Override
    protected void analyzeRetValueTree() {
        if (retValue.containsKey("couponid")) {
            couponId = ValueParser.toStringOrDefault(retValue.get("couponid"), "");
        }
        if (retValue.containsKey("prizetime")) {
            prizeTime = ValueParser.toStringOrDefault(retValue.get("prizetime"), "");
        }
        if (retValue.containsKey("cstfg")) {
            cstfg = ValueParser.toInt(retValue.get("cstfg").toString(), 0);
        }
    }
}
