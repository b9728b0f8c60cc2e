/*
 * Builds the getwelcomev05 request and copies the server's reply into static fields, the gamehall
 * info object and several SharedPreferences files, where other code reads them later. The
 * constructor captures the user id, the request source and the stored prop value. It also sets one
 * of two billing flags from Apis. toString renders the request XML, and analyzeRetValueTree, run
 * on the reply, parses each key it finds and leaves all other values as they were. Most results
 * are static, so every instance and every later reply share and overwrite the same values.
 * parseAdList turns the adv string into AdInfo entries kept in the static adList.
 */
package com.norvavel.rendabex.apis.cmds;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.rendabex.sdk.AdInfo;
import com.rendabex.sdk.ValueParser;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.utils.AndroidUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GetWelcome extends BaseXmlReader {

    /**
     * Replaced by the reply's icon2index value, with an empty-string fallback, so "p01" holds only
     * until a reply carries that key.
     */
    public static String ICON2INDEX = "p01";

    public static String GETWELCOME_FROM = "from";

    /**
     * 游戏户标识（H,M,T）
     */
    public String gamehallSValue;

    /**
     * 游戏户密码标识（H,M,T）
     */
    public String gamehallCValue;

    /**
     * These four flags start as "0". The constructor overwrites CMBillingFlag or hasyxjdthirdpay
     * from Apis.getParaValue, and the reply keys hasyxjdpay, acthasyxjdpay, hasyxjdthirdpay and
     * acthasyxjdthirdpay overwrite them again.
     */
    public static String CMBillingFlag = "0";
    public static String actCMBillingFlag = "0";
    public static String hasyxjdthirdpay = "0";
    public static String acthasyxjdthirdpay = "0";

    /**
     * 欢迎语
     */
    public static String welcome;

    /**
     * Returns the shared static, so the result is whichever write came last: the constructor of
     * any instance or the latest reply.
     */
    public static String getCMBillingFlag() {
        return CMBillingFlag;
    }

    public static String getHasyxjdthirdpay() {
        return hasyxjdthirdpay;
    }

    /**
     * 动态信息
     */
    public static String rechAdvbInfo = "";
    /**
     * 图标信息
     */
    public static String rechAdvsInfo = "";

    /**
     * Read once at construction, so the request carries the id as it was when this object was
     * made.
     */
    private String userId;
    private String from;

    /**
     * Used both as the initial download-list title and as the fallback when gdname converts to
     * nothing.
     */
    private static final String OTHERGAME = "精彩游戏";

    /**
     * 计费方法
     */
    public static int payType;
    /**
     * 道具的价格
     */
    public static String upmes, downmes;

    /**
     * 道具
     */
    public static ArrayList<HashMap<String, Object>> method = new ArrayList<HashMap<String, Object>>();
    /**
     * 激活短信
     */
    public static String activateContent;
    /**
     * 激活短信端口
     */
    public static String activatePort;
    /**
     * 请求一成功上行短信
     */
    public static String activateMsgContent;
    /**
     * 请求一成功上行短信端口
     */
    public static String activateMsgPort;
    /**
     * fee 返回值
     */
    public String fee;

    /**
     * 是否显示游戏下载列表
     */
    public static boolean isShowGameDownlist = false;


    /**
     * 游戏下载列表名称
     */
    public static String gameDownlistTitle = OTHERGAME;

    /**
     * 联盟广告列表
     */
    public static HashMap<String, AdInfo> adList = new HashMap<String, AdInfo>();

    public static String rid;

    /**
     * Starts as the value saved in the "prop" preferences, with a default of "0". It is written
     * back there whenever a reply carries prop, so it survives a restart.
     */
    public static String prop;
    /**降级充值的个数*/
    public static int recharge;

    public static String mdos;

    public static String mdoc;

    public static String teles;

    public static String telec;

    public static String UNsport;

    public static String UNcommed;

    public static String UNPayPrice;

    public static String MMPayPrice;

    public static String CTPayPrice;

    /**
     * After a reply with share, this holds the decoded text, or the raw base64 text if the GBK
     * charset is unavailable.
     */
    public static String SHARE = "";

    /**
     * GetWelcome构造函数
     *
     * @param from 请求来源，作为 from 字段发送
     */
    public GetWelcome(String from) {
        // Logs the flag before this constructor may replace it.
        Log.d("test", "2 CMBillingFlag:" + CMBillingFlag);
        userId = Apis.getInstance().getUserService().getUserId();
        this.from = from;
        // Only the exact value "1" sends the para value to CMBillingFlag. Null or any other value
        // sends it to hasyxjdthirdpay, so each construction changes exactly one of the two flags.
        String s = Apis.getInstance().getIsTomYXJDValue();
        if (s != null && s.equals("1")) {
            CMBillingFlag = Apis.getInstance().getParaValue();
        } else {
            hasyxjdthirdpay = Apis.getInstance().getParaValue();
        }
        // Mode 0 is Context.MODE_PRIVATE, which is the same file analyzeRetValueTree writes. The
        // value read here is therefore the one saved by the last reply that had prop.
        prop = Apis
                .getInstance()
                .getContext()
                .getSharedPreferences("prop", 0)
                .getString("prop", "0");
    }

    @Override
    public String toString() {
        TelephonyManager tm = (TelephonyManager) Apis.getInstance().getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId() == null ? "" : tm.getDeviceId();
        // A null subscriber id becomes an empty string, so the imsi element is empty rather than
        // holding the text "null".
        String imsi = tm.getSubscriberId() == null ? "" : tm.getSubscriberId();
        // Sends uid, SDK version, from and imsi as text elements in that order, inserted as they
        // are; toolid always holds a single space.
        return "<xml><a>getwelcomev05</a><cmd>getwelcomev05</cmd><uid>" + userId
                + "</uid><sdkvsn>" + Apis.getSDKVersion() + "</sdkvsn><from>" + from
                + "</from><imsi>" + imsi + "</imsi><toolid>" + " " + "</toolid></xml>";
    }

    /**
     * Each block runs only if its key is present, so keys missing from a reply keep earlier
     * values. Blocks run top to bottom, which lets later keys overwrite what earlier ones set, as
     * ydacts and ydactc do to acts and actc.
     */
    @Override
    protected void analyzeRetValueTree() {
        // switch_push
        if (retValue.containsKey("ishaspush")) {
            Apis.switch_push = ValueParser.toStringOrDefault(
                    retValue.get("ishaspush"), "");
        }

        // 申请游戏币数量
        if (retValue.containsKey("fee")) {
            fee = ValueParser.toStringOrDefault(retValue.get("fee"), "");
        }
        // 欢迎语
        if (retValue.containsKey("greet")) {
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
            // Only a non-empty port is saved as payPort. An empty acts therefore clears the
            // in-memory port but keeps the previously stored one.
            if (activateMsgPort.length() > 0) {
                Apis.getInstance()
                        .getContext()
                        .getSharedPreferences("rendabex",
                                Context.MODE_PRIVATE).edit()
                        .putString("payPort", activateMsgPort)
                        .commit();
            }
        }

        // 激活短信内容
        if (retValue.containsKey("actc")) {
            activateMsgContent = ValueParser.toStringOrDefault(retValue
                    .get("actc"), "");
            Apis.getInstance().getGamehallService().getGamehallInfo()
                    .setActivateMsgContent(activateMsgContent);
            // Same rule as acts: an empty actc clears the field and gamehall info but leaves the
            // stored payMsg untouched.
            if (activateMsgContent.length() > 0) {
                Apis.getInstance()
                        .getContext()
                        .getSharedPreferences("rendabex",
                                Context.MODE_PRIVATE).edit()
                        .putString("payMsg", activateMsgContent)
                        .commit();
            }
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
            // The value is turned into a string before parsing, and false is the fallback.
            isShowGameDownlist = ValueParser.toBoolean(retValue.get("hasgd")
                    .toString(), false);
        }

        // gameDownlistTitle
        if (isShowGameDownlist && retValue.containsKey("gdname")) {
            // gdname is read only while isShowGameDownlist is true. Because that field is static,
            // its value can come from this reply's hasgd or from an earlier reply; otherwise the
            // title keeps its previous value.
            gameDownlistTitle = ValueParser.toStringOrDefault(retValue
                    .get("gdname"), OTHERGAME);
        }

        // 广告
        if (retValue.containsKey("adv")) {
            // adList is not cleared first, so ads from earlier replies remain unless this reply
            // reuses their ids.
            parseAdList(ValueParser.toStringOrDefault(retValue.get("adv"), ""));
        }

        // 动态信息
        if (retValue.containsKey("rechadvbinfo")) {
            rechAdvbInfo = ValueParser.toStringOrDefault(retValue
                    .get("rechadvbinfo"), "");
        }

        // 图标信息
        if (retValue.containsKey("rechadvsinfo")) {
            rechAdvsInfo = ValueParser.toStringOrDefault(retValue
                    .get("rechadvsinfo"), "");
        }

        // 编辑器上下分icon标题的下标
        if (retValue.containsKey("icon2index")) {
            ICON2INDEX = ValueParser.toStringOrDefault(retValue.get("icon2index"),
                    "");
        }

        // 分享短信内容
        if (retValue.containsKey("share")) {
            SHARE = ValueParser.toStringOrDefault(retValue.get("share"), "");
            try {
                // Decodes the base64 bytes as GBK text. If that charset is unsupported, the
                // exception is printed and SHARE keeps the undecoded base64 string.
                SHARE = new String(
                        AndroidUtil.decodeBase64(SHARE), "gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // randomId
        if (retValue.containsKey("rid")) {
            // Saved as "save_randomid" in the "rendabex" preferences.
            rid = ValueParser.toStringOrDefault(retValue.get("rid"), "");
            // Saved even when empty, replacing any earlier stored id.
            Apis.getInstance()
                    .getContext()
                    .getSharedPreferences("rendabex",
                            Context.MODE_PRIVATE).edit()
                    .putString("save_randomid", rid).commit();
        }

        // prop
        if (retValue.containsKey("prop")) {
            // The "0" fallback matches the default the constructor reads, so a missing value and
            // an unreadable one look the same to later code.
            prop = ValueParser.toStringOrDefault(retValue.get("prop"), "0");
            Apis.getInstance()
                    .getContext()
                    .getSharedPreferences("prop",
                            Context.MODE_PRIVATE).edit()
                    .putString("prop", prop).commit();
        }

        // recharge
        if (retValue.containsKey("recharge")) {
            recharge = ValueParser.toInt(retValue.get("recharge"), 0);
        }

        // 激活短信端口
        if (retValue.containsKey("ydacts")) {
            // Runs after the acts block, so when a reply has both acts and ydacts, the ydacts
            // value wins in activateMsgPort and the gamehall info. Unlike acts, it is saved even
            // when empty, with Apis.MM_Pay_Port as both the file name and the key.
            activateMsgPort = ValueParser.toStringOrDefault(
                    retValue.get("ydacts"), "");
            Apis.getInstance().getGamehallService()
                    .getGamehallInfo().setActivateMsgPort(activateMsgPort);
            Apis.getInstance().getContext()
                    .getSharedPreferences(Apis.MM_Pay_Port, Context.MODE_PRIVATE)
                    .edit().putString(Apis.MM_Pay_Port, activateMsgPort).commit();
        }

        // 激活短信内容
        if (retValue.containsKey("ydactc")) {
            // Overrides actc in the same way ydacts overrides acts. It is saved even when empty,
            // with Apis.MM_Pay_Command as both file name and key.
            activateMsgContent = ValueParser.toStringOrDefault(
                    retValue.get("ydactc"), "");
            Apis.getInstance().getGamehallService()
                    .getGamehallInfo().setActivateMsgContent(activateMsgContent);
            Apis.getInstance().getContext()
                    .getSharedPreferences(Apis.MM_Pay_Command, Context.MODE_PRIVATE)
                    .edit().putString(Apis.MM_Pay_Command, activateMsgContent).commit();
        }

        // 电信直接激活端口
        if (retValue.containsKey("teles")) {
            // The reply key teles fills mdos, not the teles field, which dxacts fills. telec and
            // dxactc map to mdoc and telec the same way. Each carrier block from here on stores
            // its value in a field, the gamehall info and a preferences file whose name is also
            // the key, even when the value is empty.
            mdos = ValueParser.toStringOrDefault(retValue.get("teles"), "");
            Apis.getInstance().getGamehallService()
                    .getGamehallInfo().setMdoPort(mdos);
            Apis.getInstance().getContext()
                    .getSharedPreferences(Apis.MDO_Pay_Port, Context.MODE_PRIVATE)
                    .edit().putString(Apis.MDO_Pay_Port, mdos).commit();
        }

        // 电信直接激活短信内容
        if (retValue.containsKey("telec")) {
            mdoc = ValueParser.toStringOrDefault(retValue.get("telec"), "");
            Apis.getInstance().getGamehallService()
                    .getGamehallInfo().setMdoCommand(mdoc);
            Apis.getInstance().getContext()
                    .getSharedPreferences(Apis.MDO_Pay_Command, Context.MODE_PRIVATE)
                    .edit().putString(Apis.MDO_Pay_Command, mdoc).commit();
        }

        // 电信等待激活短信端口
        if (retValue.containsKey("dxacts")) {
            teles = ValueParser.toStringOrDefault(retValue
                    .get("dxacts"), "");
            Apis.getInstance().getGamehallService()
                    .getGamehallInfo().setCtPort(teles);
            Apis.getInstance().getContext()
                    .getSharedPreferences(Apis.CT_Pay_Port, Context.MODE_PRIVATE)
                    .edit().putString(Apis.CT_Pay_Port, teles).commit();
        }

        // 电信等待激活短信内容
        if (retValue.containsKey("dxactc")) {
            telec = ValueParser.toStringOrDefault(retValue
                    .get("dxactc"), "");
            Apis.getInstance().getGamehallService()
                    .getGamehallInfo().setCtCommand(telec);
            Apis.getInstance().getContext()
                    .getSharedPreferences(Apis.CT_Pay_Command, Context.MODE_PRIVATE)
                    .edit().putString(Apis.CT_Pay_Command, telec).commit();
        }

        // 联通直接激活端口
        if (retValue.containsKey("ltacts")) {
            UNsport = ValueParser.toStringOrDefault(retValue
                    .get("ltacts"), "");
            Apis.getInstance().getGamehallService()
                    .getGamehallInfo().setUnPort(UNsport);
            Apis.getInstance().getContext()
                    .getSharedPreferences(Apis.UN_Pay_Port, Context.MODE_PRIVATE)
                    .edit().putString(Apis.UN_Pay_Port, UNsport).commit();
        }

        // 联通直接激活短信内容
        if (retValue.containsKey("ltactc")) {
            UNcommed = ValueParser.toStringOrDefault(retValue
                    .get("ltactc"), "");
            Apis.getInstance().getGamehallService()
                    .getGamehallInfo().setUnCommand(UNcommed);
            Apis.getInstance().getContext()
                    .getSharedPreferences(Apis.UN_Pay_Command, Context.MODE_PRIVATE)
                    .edit().putString(Apis.UN_Pay_Command, UNcommed).commit();
        }

        // 装备信息
        if (retValue.containsKey("pay")) {
            // The pay value must itself be a HashMap, or the cast fails. upmes and downmes fall
            // back to empty strings.
            HashMap<String, Object> pay = (HashMap<String, Object>) retValue
                    .get("pay");
            upmes = ValueParser.toStringOrDefault(pay.get("upmes"), "");
            downmes = ValueParser.toStringOrDefault(pay.get("downmes"), "");
            // payType comes from the bigpage key, with 0 when that key is missing or unreadable.
            payType = ValueParser.toInt(pay.get("bigpage"), 0);
            // Because the list is cleared first, a pay map with no method keys leaves method
            // empty.
            method.clear();
            // Every key starting with "method" adds its value, which must itself be a HashMap; the
            // list holds the methods of the last reply only.
            // HashMap iteration order decides the order of these entries in method.
            for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) pay
                    .entrySet()) {
                String key = (String) entry.getKey();
                if (key.startsWith("method")) {
                    HashMap<String, Object> map = (HashMap<String, Object>) entry
                            .getValue();
                    method.add(map);
                }
            }
        }
        /**是否走yxjd计费*/
        if (retValue.containsKey("hasyxjdpay")) {
            // The fallback here is "", unlike the "0" used for the third-pay flags, so an
            // unreadable value leaves CMBillingFlag empty rather than "0".
            CMBillingFlag = ValueParser.toStringOrDefault(
                    retValue.get("hasyxjdpay"), "");
        }

        /**激活时是否走yxjd计费*/
        if (retValue.containsKey("acthasyxjdpay")) {
            actCMBillingFlag = ValueParser.toStringOrDefault(
                    retValue.get("acthasyxjdpay"), "");
        }
        /**是否走yxjd第三方计费*/
        if (retValue.containsKey("hasyxjdthirdpay")) {
            hasyxjdthirdpay = ValueParser.toStringOrDefault(
                    retValue.get("hasyxjdthirdpay"), "0");
        }

        /**激活时是否走yxjd第三方计费*/
        if (retValue.containsKey("acthasyxjdthirdpay")) {
            acthasyxjdthirdpay = ValueParser.toStringOrDefault(
                    retValue.get("acthasyxjdthirdpay"), "0");
        }

    }

    /**
     * 解析联盟广告列表
     *
     * @param adsInfo
     */
    public void parseAdList(String adsInfo) {
        // Items are split on ASCII commas or, only if there are none, on fullwidth commas. Input
        // with no comma at all is one item.
        String[] ss = null;
        if (adsInfo.contains(",")) {
            ss = adsInfo.split(",");
        } else if (adsInfo.contains("，")) {
            ss = adsInfo.split("，");
        } else if (adsInfo.length() > 0) {
            ss = new String[] { adsInfo };
        }

        // Empty adsInfo leaves ss null, so adList stays unchanged.
        if (ss != null) {
            String str_adId = "";
            String str_showStype = "";
            boolean b_isExhibition = false;
            String str_showType = "";
            int size = ss.length;
            // Each item needs at least eight characters, or substring throws: position 0 is the
            // flag, 1–3 the ad id, 4–5 the show style and 6–7 the show type. Any further
            // characters are ignored. For example, "1234ABCD" gives exhibition true, adId "234",
            // showStyle "AB" and showType "CD".
            for (int cnt = 0; cnt < size; cnt++) {
                AdInfo adInfo = new AdInfo();
                // 是否首页推荐
                str_adId = ss[cnt].substring(0, 1);
                // Only a leading "1" calls setExhibition; any other first character leaves the
                // AdInfo default in place.
                if ("1".equals(str_adId)) {
                    b_isExhibition = true;
                    adInfo.setExhibition(b_isExhibition);
                }

                // 广告编号
                str_adId = ss[cnt].substring(1, 4);
                // The id becomes the map key, so a later item with the same id replaces the
                // earlier entry.
                adInfo.adId = str_adId;

                // 展示形式
                str_showStype = ss[cnt].substring(4, 6);
                adInfo.showStyle = str_showStype;

                // 默认展示方式
                str_showType = ss[cnt].substring(6, 8);
                adInfo.showType = str_showType;

                // 以广告编号为键存入列表
                adList.put(adInfo.adId, adInfo);
            }
        }

    }

}
