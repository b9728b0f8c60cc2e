/*
 * Builds the submitbattlev05 command that starts a battle. The constructor captures the form
 * values and the current user id, toString renders them as the XML body, and analyzeRetValueTree
 * then adds the returned battle id to the oweg and sms values read by BaseRequest.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public class ChallengeRequest extends BaseRequest {
    public String battleId;
    private String text;
    private String gold;
    private String leiFee;
    private String[] users;
    private String channel;
    private String type;
    private String uid;
    private String from;

    public ChallengeRequest(String type, String text, String gold, String leiFee, String[] users, String channel, String from) {
        this.type = type;
        this.text = text;
        this.gold = gold;
        this.leiFee = leiFee;
        this.users = users;
        this.channel = channel;
        // The uid is read once, when the request is built, so it keeps the id that was current at
        // that moment.
        this.uid = Apis.getInstance().getUserService().getUserId();
        this.from = from;
    }

    @Override
    public String toString() {
        // Only type "1" leaves out the leifee element; every other type, null included, sends it.
        if ("1".equals(this.type)) {
            return "<xml><a>submitbattlev05</a><cmd>submitbattlev05</cmd><uid>" + this.uid + "</uid><from>" + this.from + "</from>" + "<t>" + this.type + "</t>" + "<g>" + this.text + "</g>" + "<gold>" + this.gold + "</gold>" + "<u>" + joinUsers(this.users) + "</u>" + "<c>" + this.channel + "</c>" + "</xml>";
        }
        return "<xml><a>submitbattlev05</a><cmd>submitbattlev05</cmd><uid>" + this.uid + "</uid><from>" + this.from + "</from>" + "<t>" + this.type + "</t>" + "<g>" + this.text + "</g>" + "<gold>" + this.gold + "</gold>" + "<leifee>" + this.leiFee + "</leifee>" + "<u>" + joinUsers(this.users) + "</u>" + "<c>" + this.channel + "</c>" + "</xml>";
    }

    /**
     * Joins with commas and no trailing separator, e.g. {"a","b","c"} gives "a,b,c" and an empty
     * array gives "". A null element is appended as "null", and a null array throws on length.
     */
    public String joinUsers(String[] usersParam) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < usersParam.length; i++) {
            sb.append(usersParam[i]);
            if (i < usersParam.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    @Override
    public void analyzeRetValueTree() {
        // Runs first so the shared oweg and sms fields are filled as well.
        super.analyzeRetValueTree();
        if (this.retValue.containsKey("bid")) {
            // battleId stays null when the reply has no bid key.
            this.battleId = this.retValue.get("bid").toString();
        }
    }
}
