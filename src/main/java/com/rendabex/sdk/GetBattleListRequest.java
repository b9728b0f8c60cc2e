/*
 * Builds the main battle-list request for the current user, tagged with the SDK version, a
 * screen-size letter and a one-shot from value, and reads the hall page from the reply. After
 * BattleListReader fills battles, analyzeRetValueTree copies messages, news, counts and the ucfg
 * array. It also hands any fee to the charge service and builds a sorted user list from the lu
 * map. Global.metric must be set before the constructor runs for the size letter to match the
 * screen.
 */
package com.rendabex.sdk;

import android.util.DisplayMetrics;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.model.User;
import com.norvavel.rendabex.ui.Global;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetBattleListRequest extends BattleListReader {
    private String uid;
    /**
     * Defaults to M, which is kept when Global.metric is null or the density is none of low,
     * medium or high; an extra-high screen, for example, sends M.
     */
    private String size = "M";

    public GetBattleListRequest() {
        this.uid = Apis.getInstance().getUserService().getUserId();
        if (Global.metric == null) {
            return;
        }
        switch (Global.metric.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                size = "L";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                size = "M";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                size = "H";
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        // Reading the static from value also clears it, so any toString call consumes it,
        // including one made only for logging; the next request sends an empty from.
        String from = RendaBex.RendaBex_from;
        RendaBex.RendaBex_from = "";
        if (from == null) from = "";
        return "<xml><a>getbattlelistv05</a><cmd>getbattlelistv05</cmd><uid>" + uid
                + "</uid><pt>1</pt><sdkvsn>" + Apis.getSDKVersion()
                + "</sdkvsn><size>" + size
                + "</size><from>" + from + "</from></xml>";
    }

    public String talk;

    public String wkpzbTip;
    public String wkpzsTip;
    public String headMessage;

    public boolean hasNews;
    public String news;
    public String newsUrl;

    public int gameNum = 0;
    public int myBattleNum = 0;

    public int[] ucfg;

    public int userCount;
    /**
     * Null unless the reply has an lu map with a positive aic count.
     */
    public List<User> users;

    @Override
    protected void analyzeRetValueTree() {
        super.analyzeRetValueTree();
        if (retValue.containsKey("headmsg")) {
            headMessage = ValueParser.toStringOrDefault(retValue.get("headmsg"), "");
        }
        if (retValue.containsKey("utk")) {
            talk = ValueParser.toStringOrDefault(retValue.get("utk"), "");
        }
        if (retValue.containsKey("wkpzb")) {
            wkpzbTip = ValueParser.toStringOrDefault(retValue.get("wkpzb"), "");
        }
        if (retValue.containsKey("wkpzs")) {
            wkpzsTip = ValueParser.toStringOrDefault(retValue.get("wkpzs"), "");
        }
        if (retValue.containsKey("hasnews")) {
            hasNews = ValueParser.toBoolean(retValue.get("hasnews").toString(), false);
        }
        if (retValue.containsKey("news")) {
            news = ValueParser.toStringOrDefault(retValue.get("news"), "");
        }
        if (retValue.containsKey("newsurl")) {
            newsUrl = ValueParser.toStringOrDefault(retValue.get("newsurl"), "");
        }

        // A missing gamenum or mybatnum becomes -1 rather than 0, which lets callers tell an
        // absent count from a zero.
        if (retValue.containsKey("gamenum")) {
            gameNum = ValueParser.toInt(retValue.get("gamenum").toString(), 0);
        } else
            gameNum = -1;
        if (retValue.containsKey("mybatnum")) {
            myBattleNum = ValueParser.toInt(retValue.get("mybatnum").toString(), 0);
        } else
            myBattleNum = -1;
        // Side effect: any fee in this reply is passed to the charge service's setFee.
        if (retValue.containsKey("fee"))
            Apis.getInstance().getChargeService().setFee(retValue.get("fee").toString());
        // A new six-slot array is made on every parse, so indexes 0 to 5 are always valid; with no
        // ucfg key, every slot stays 0.
        ucfg = new int[6];
        if (retValue.containsKey("ucfg"))
            ucfg[0] = ValueParser.toInt(retValue.get("ucfg").toString(), 0);
        if (retValue.containsKey("ucfg"))
            ucfg[1] = ValueParser.toInt(retValue.get("ucfg").toString(), 0);
        if (retValue.containsKey("ucfg"))
            ucfg[2] = ValueParser.toInt(retValue.get("ucfg").toString(), 0);
        if (retValue.containsKey("ucfg"))
            ucfg[3] = ValueParser.toInt(retValue.get("ucfg").toString(), 0);
        if (retValue.containsKey("ucfg"))
            ucfg[4] = ValueParser.toInt(retValue.get("ucfg").toString(), 0);
        if (retValue.containsKey("ucfg"))
            ucfg[5] = ValueParser.toInt(retValue.get("ucfg").toString(), 0);

        if (retValue.containsKey("lu")) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> userList = (HashMap<String, Object>) retValue.get("lu");
            // userCount (aic) only gates the loop; the users added are all entries whose keys
            // start with iu, however many there are.
            userCount = ValueParser.toInt(userList.get("aic"), 0);
            if (userCount > 0) {
                users = new ArrayList<User>();
                for (Map.Entry<String, Object> entry : userList.entrySet()) {
                    if (entry.getKey().startsWith("iu")) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> userItem = (HashMap<String, Object>) entry.getValue();
                        User user = new User();
                        // Values are cast straight to String, so each one must already be a String
                        // or null, or the cast throws.
                        user.remark = (String) userItem.get("vid");
                        user.name = (String) userItem.get("n");
                        user.setFriend((String) userItem.get("f"));
                        user.sex = (String) userItem.get("s");

                        users.add(user);
                    }
                }
                // Sorted by User's natural ordering, since HashMap iteration gives no stable
                // order.
                Collections.sort(users);
            }
        }
    }
}
