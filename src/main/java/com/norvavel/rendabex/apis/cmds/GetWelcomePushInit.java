/*
 * Builds the pushinitgetwelcomev05 request, which carries only the user id and SDK version, and
 * reads a subset of the keys GetWelcome handles from the reply. Parsed values go into this class's
 * own static and instance fields and the gamehall info object. Unlike GetWelcome, it writes
 * nothing to SharedPreferences, so acts and actc here change only the in-memory port and content.
 * Keys missing from the reply leave previous values in place.
 */
package com.norvavel.rendabex.apis.cmds;

import com.rendabex.sdk.ValueParser;
import com.norvavel.rendabex.apis.Apis;

/**
 * pushinitgetwelcomev05 请求
 */
public class GetWelcomePushInit extends BaseXmlReader {
    /**
     * 游戏户标识（H,M,T）
     */
    public String gamehallSValue;
    /**
     * 游戏户密码标识（H,M,T）
     */
    public String gamehallCValue;
    /**
     * 欢迎语
     */
    public static String welcome;
    /**
     * fee 返回值
     */
    public String fee;

    private String userId;

    /**
     * 是否显示游戏下载列表
     */
    public static boolean isShowGameDownlist = false;
    /**
     * 激活短信端口
     */
    public static String activateMsgPort;
    /**
     * 请求一成功上行短信
     */
    public static String activateMsgContent;

    public GetWelcomePushInit() {
        // Read once at construction; the request uses the id as it was then.
        userId = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    public String toString() {
        // Unlike the getwelcomev05 request, this one has no from, imsi or toolid elements.
        return "<xml><a>pushinitgetwelcomev05</a><cmd>pushinitgetwelcomev05</cmd><uid>"
                + userId + "</uid><sdkvsn>" + Apis.getSDKVersion() + "</sdkvsn></xml>";
    }

    @Override
    protected void analyzeRetValueTree() {
        // 申请游戏币数量
        if (retValue.containsKey("fee")) {
            fee = ValueParser.toStringOrDefault(retValue.get("fee"), "");
        }
        // 欢迎语
        if (retValue.containsKey("greet")) {
            // This static is separate from GetWelcome.welcome, so a reply here leaves that one
            // unchanged.
            welcome = ValueParser.toStringOrDefault(retValue.get("greet"), "");
        }
        // 游戏户标识（H,M,T）
        if (retValue.containsKey("s")) {
            gamehallSValue = ValueParser
                    .toStringOrDefault(retValue.get("s"), "");
            Apis.getInstance().getGamehallService().getGamehallInfo()
                    .setSValue(gamehallSValue);
        }
        // 游戏户密码标识（H,M,T）
        if (retValue.containsKey("c")) {
            gamehallCValue = ValueParser
                    .toStringOrDefault(retValue.get("c"), "");
            Apis.getInstance().getGamehallService().getGamehallInfo()
                    .setCValue(gamehallCValue);
        }

        // 激活短信端口
        if (retValue.containsKey("acts")) {
            activateMsgPort = ValueParser.toStringOrDefault(
                    retValue.get("acts"), "");
            Apis.getInstance().getGamehallService().getGamehallInfo()
                    .setActivateMsgPort(activateMsgPort);
        }

        // 激活短信内容
        if (retValue.containsKey("actc")) {
            activateMsgContent = ValueParser.toStringOrDefault(retValue
                    .get("actc"), "");
            Apis.getInstance().getGamehallService().getGamehallInfo()
                    .setActivateMsgContent(activateMsgContent);
        }

        // mFreeCount
        if (retValue.containsKey("fac")) {
            // Falls back to Apis.mFreeCount when fac cannot be read as an int.
            int i = ValueParser.toInt(retValue.get("fac"), Apis.mFreeCount);
            Apis.getInstance().getGamehallService()
                    .getGamehallInfo().setFreeCount(i);
        }

        // isShowGameDownlist
        if (retValue.containsKey("hasgd")) {
            // The value is turned into a string before parsing, with false as the fallback. No
            // gdname title is read here.
            isShowGameDownlist = ValueParser.toBoolean(retValue.get("hasgd")
                    .toString(), false);
        }
    }

}
