/*
 * Builds the getuidv05 login command from the ids passed in, the SDK version and device
 * identifiers read from TelephonyManager. It then reads the assigned uid, rid, sign, code and fee
 * from the reply. These public fields stay null until the reply has been parsed.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.BaseXmlReader;

public class LoginRequest extends BaseXmlReader {
    private String cpid;
    public String code;
    public String fee;
    private String gid;
    private String imei;
    private String imsi;
    private String mobType;
    private String qid;
    public String rid;
    public String sign;
    public String uid;
    private String version;

    public LoginRequest(Context context, String cpid, String gid, String qid, String version) {
        // The Context must supply the telephony service; if it gives null, the next calls throw.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.cpid = cpid;
        this.gid = gid;
        this.qid = qid;
        this.version = version;
        // Null identifiers become empty strings, so the body never carries the text null for them.
        this.imei = tm.getDeviceId() == null ? "" : tm.getDeviceId();
        this.imsi = tm.getSubscriberId() == null ? "" : tm.getSubscriberId();
        // Removes straight and curly double quotes and single quotes from the model name, e.g.
        // ab"c becomes abc, before it is wrapped.
        String model = Build.MODEL.replaceAll("\"", "").replaceAll("”", "").replaceAll("“", "").replaceAll("'", "");
        // CDATA lets other markup characters in the model name pass through the XML body unparsed.
        this.mobType = "<![CDATA[" + model + "]]>";
    }

    @Override
    public String toString() {
        return "<xml><a>getuidv05</a><cmd>getuidv05</cmd><cpid>" + this.cpid + "</cpid><gid>" + this.gid + "</gid><qid>" + this.qid + "</qid><v>" + this.version + "</v><sdkvsn>" + Apis.getSDKVersion() + "</sdkvsn><imei>" + this.imei + "</imei><imsi>" + this.imsi + "</imsi>" + "<Mobtype>" + this.mobType + "</Mobtype>" + "</xml>";
    }

    @Override
    protected void analyzeRetValueTree() {
        // Missing keys give empty strings; the reply key s fills sign and c fills code.
        this.uid = ValueParser.toStringOrDefault(this.retValue.get("uid"), "");
        this.rid = ValueParser.toStringOrDefault(this.retValue.get("rid"), "");
        this.sign = ValueParser.toStringOrDefault(this.retValue.get("s"), "");
        this.code = ValueParser.toStringOrDefault(this.retValue.get("c"), "");
        this.fee = ValueParser.toStringOrDefault(this.retValue.get("fee"), "");
    }
}
