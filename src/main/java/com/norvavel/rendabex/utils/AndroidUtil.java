/*
 * Static Android helpers: a blocking HTTP GET that returns the whole body, an SMS send, a
 * SIM-state check, a Base64 decoder built on base64Value, and a network-availability check. The
 * SIM check tells the user through a toast why the SIM cannot be used. sendSms also reaches into
 * Apis for the receiver it unregisters on failure.
 */
package com.norvavel.rendabex.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.norvavel.rendabex.apis.Apis;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AndroidUtil {
	
	private static final String TAG = AndroidUtil.class.getSimpleName();

	/**
	 * Blocks the calling thread until the whole body is read, so Android will not let it run on
	 * the main thread. Only connecting has the 5-second timeout; no read timeout is set.
	 */
	public static byte[] fetchBytes(String path) throws IOException{
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5 * 1000);
		// HttpURLConnection throws IOException here for error statuses of 400 and above, so only a
		// successful body reaches the loop.
		InputStream inStream = conn.getInputStream();
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			// read returns -1 at end of stream. Each chunk of up to 1024 bytes is appended in
			// order.
			while( (len=inStream.read(buffer)) != -1 ){
				outStream.write(buffer, 0, len);
			} 
		} finally {
			inStream.close();
			conn.disconnect();
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		return data;
	}
	
	
	/**
	 * Returns true once sendTextMessage returns without throwing. The sending result arrives later
	 * through the broadcast_msg_action intent, and this method does not wait for it.
	 */
	public static boolean sendSms(String number,String content,Context context){
		boolean result = false;
		try{
			Intent it = new Intent("broadcast_msg_action");
			// Request code 0 and the same action mean repeated calls get an equal PendingIntent.
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, it, PendingIntent.FLAG_IMMUTABLE);
			SmsManager.getDefault().sendTextMessage( number, null, content,pi, null);
			result = true;
		}catch (Exception e) {
			try{
				// On failure the receiver held in Apis.sendMessage1 is unregistered. The inner
				// catch ignores the error if it was not registered with this context.
				context.unregisterReceiver(Apis.sendMessage1);
			}catch (Exception ex) {}
			
			Log.d(TAG, e.toString());
		}
		return result;
	}
	
	//获取手机的状态
	public static boolean checkSimState(Activity activity) {

		TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY returns true. Each listed non-ready state shows its own toast, and
		// any other state returns false without a toast.
		int simState = telephonyManager.getSimState();
		if (simState == TelephonyManager.SIM_STATE_ABSENT) 
		{
			Toast.makeText(activity, "未检测到SIM卡", Toast.LENGTH_SHORT)
			.show();
		} else if (simState == TelephonyManager.SIM_STATE_UNKNOWN) {
			// 未详细说明的状态
			Toast.makeText(activity, "SIM卡异常, 请检查", Toast.LENGTH_SHORT)
			.show();
		} else if (simState == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
			Toast.makeText(activity, "SIM卡被锁, 请输入PIN码解锁", Toast.LENGTH_SHORT)
			.show();
			// 需要 PIN 锁
			// 请按提示操作
		} else if (simState == TelephonyManager.SIM_STATE_PUK_REQUIRED) {

			Toast.makeText(activity, "SIM卡被锁, 请输入PUK码解锁", Toast.LENGTH_SHORT)
			.show();
			// 需要 PUK 锁
			// 请按提示操作
		} else if (simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED) {

			Toast.makeText(activity, "SIM卡被锁, 请输入网络PIN码解锁", Toast.LENGTH_SHORT)
			.show();
			// 需要网络锁
			// 请按提示操作
		} else if (simState == TelephonyManager.SIM_STATE_READY) {
			// 移动终端是否准备好了, 简单的说, 系统可以检测到 SIM 卡, 并且 MCC 和 MNC 是可读的
			return true;
		}
		return false;
	}

	public static File file;

	
	public static synchronized void log(String s) {
	}

	public static byte[] decodeBase64(String s) {
		// determine how much padding we have
		int padding = 0;
		// Counts the trailing '=' characters. An empty input makes charAt(-1) throw.
		for (int k = s.length() - 1; s.charAt(k) == '='; k--)
			padding++;

		// Each char carries 6 bits, so n chars give n*6/8 bytes, less one per '='. For example, an
		// 8-char input ending in '==' gives 8*6/8 - 2 = 4 bytes. The input length must be a
		// multiple of 4, because the loop reads four chars at a time.
		byte[] bytes = new byte[(s.length() * 6) / 8 - padding];
		int j = 0;
		// decode
		for (int l = 0; l < s.length(); l += 4) {
			// Packs four 6-bit values into a 24-bit group, first char highest. The inner loop then
			// takes bytes from bits 23-16, 15-8 and 7-0.
			int group = (base64Value(s.charAt(l)) << 18)
					+ (base64Value(s.charAt(l + 1)) << 12)
					+ (base64Value(s.charAt(l + 2)) << 6)
					+ base64Value(s.charAt(l + 3));
			// extract the bytes
			for (int k = 0; k < 3 && j + k < bytes.length; k++)
				bytes[j + k] = (byte) ((group >> 8 * (2 - k)) & 0xFF);
			// The bytes.length bound stops the final group from writing bytes that came only from
			// padding.
			j += 3;
		}

		return bytes;
	}

	/**
	 * '=' maps to 0, so padding adds only zero bits to the last group. Any char outside the
	 * alphabet returns -1.
	 */
	protected static int base64Value(char c) {
		if (c >= 'A' && c <= 'Z') // in 'A' to 'Z'
			return c - 'A';
		else if (c >= 'a' && c <= 'z') // in 'a' to 'z'
			return (c - 'a') + 26;
		else if (c >= '0' && c <= '9') // in '0' to '9'
			return (c - '0') + 52;
		else if (c == '+')
			return 62;
		else if (c == '/')
			return 63;
		else if (c == '=')
			return 0;
		else
		  // not anything else!
			return -1;
	}
	
	
	/**
	 * 判断网络是否连接
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {  
	    ConnectivityManager cm = (ConnectivityManager) context  
	            .getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo info = cm.getActiveNetworkInfo();  
	    // True only when there is an active network and it reports itself available.
	    return info != null && info.isAvailable();  
	}  
}
