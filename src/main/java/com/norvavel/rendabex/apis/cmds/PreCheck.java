/*
 * Sends a getcmdcostinfov05 request with the user id, a command type and a count, and logs it
 * first. After the base class has processed the reply, the cost values are read into public
 * fields.
 */
package com.norvavel.rendabex.apis.cmds;

import com.rendabex.sdk.BaseRequest;
import com.rendabex.sdk.ValueParser;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.L;

public class PreCheck extends BaseRequest {
    public static final int CMDTYPE_PK = 1;
    public static final int CMDTYPE_APPLY = 2;
    public static final int CMDTYPE_SUBMITSINGLESCORE = 5;
    public static final int CMDTYPE_DaoJu = 6;
    /** 消耗游戏币的数量 */
    public int costGold;
    /** costfg / owfg 返回值 */
    public int costFg;
    /**
     * 请求类型，见 CMDTYPE_* 常量
     */
    private int cmdType;
    private String userId;

    private int num = 0;

    /**
     * cmdType is meant to be one of the CMDTYPE_* constants, but any int is sent as given.
     */
    public PreCheck(int cmdType, int num) {
        this.cmdType = cmdType;
        userId = Apis.getInstance().getUserService().getUserId();
        this.num = num;
    }

    @Override
    public String toString() {
        String reqStr = "<xml><a>getcmdcostinfov05</a><cmd>getcmdcostinfov05</cmd><uid>"
                + userId + "</uid><cmdtype>" + cmdType + "</cmdtype><num>"+num+"</num></xml>";
        L.log(reqStr);
        return reqStr;
    }

    @Override
    protected void analyzeRetValueTree() {
        // Base parsing runs before the cost keys are read.
        super.analyzeRetValueTree();
        if(retValue.containsKey("costg")) {
            costGold = ValueParser.toInt(retValue.get("costg"), 0);
        }
        if(retValue.containsKey("costfg")) {
            costFg = ValueParser.toInt(retValue.get("costfg"), 0);
        }
        if(retValue.containsKey("owfg")) {
            // Checked after costfg, so when both keys are present, owfg wins. Missing keys keep
            // the field's earlier value, which is 0 for a new object.
            costFg = ValueParser.toInt(retValue.get("owfg"), 0);
        }
    }

}
