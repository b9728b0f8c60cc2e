/*
 * Collects a game action report and serializes it as XML under the clientusergameaction command.
 * The constructor first copies the non-null arguments. It then queries the TelephonyManager and
 * WifiManager obtained from the given context, so that context must provide both services.
 * toString writes every field in a fixed element order.
 */
package com.norvavel.rendabex.model;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.rendabex.sdk.UserIdHolder;

public class ClientUserGameAction extends UserIdHolder{
	public final static String CMD = "clientusergameaction";
	public String action = "";
	public String mac = "";
	public String extra = "";
	public String sdkVersion ="";
	public String imsi ="";
	public String imei ="";
	public String from = "";
	public String apkName = "";
	
	public ClientUserGameAction(Context context,String action,String mac,String sdkVsn,String imsi,String imei,String from,String apkname){
		if (action != null){
			this.action = action;
		}
		if (mac != null){
			this.mac = mac;
		}
	
		if (sdkVsn != null){
			this.sdkVersion = sdkVsn;
		}
		if (imsi != null){
			this.imsi = imsi;
		}
		if (imei != null){
			this.imei = imei;
		}
		if (from != null){
			this.from = from;
		}
		if (apkname != null){
			this.apkName = apkname;
		}
		// device identifiers always replace the values passed in
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Null results from the telephony queries become empty strings, so imei and imsi are never
		// null after construction, whatever was passed in.
		String deviceId,subscriberId;
		deviceId = tm.getDeviceId();
		if (deviceId == null){
			deviceId = "";
		}
		subscriberId = tm.getSubscriberId();
		if (subscriberId == null){
			subscriberId = "";
		}
		this.imei = deviceId;
		this.imsi = subscriberId;
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		this.mac = wm.getConnectionInfo().getMacAddress();
		
	}
	
	
	
	@Override
	public String toString(){
		// The from element comes after apkname and is written with a leading space before its
		// opening tag.
		StringBuilder builder = new StringBuilder()
		.append("<xml>")
		.append("<a>").append(CMD).append("</a>")
		.append("<cmd>").append(CMD).append("</cmd>")
		.append("<uid>").append(getUserId()).append("</uid>")
		.append("<action>").append(action).append("</action>")
	    .append("<mac>").append(mac).append("</mac>")
		.append("<sdkvsn>").append(sdkVersion).append("</sdkvsn>")
		.append("<imsi>").append(imsi).append("</imsi>")
		.append("<imei>").append(imei).append("</imei>")
		.append("<apkname>").append(apkName).append("</apkname>")
		.append(" <from>").append(from).append("</from>")
		.append("</xml>");
		return builder.toString();
	}
}
