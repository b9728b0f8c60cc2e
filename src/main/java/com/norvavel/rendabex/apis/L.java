/*
 * Writes debug logs under TAG, and the static disable flag turns them off.
 */
package com.norvavel.rendabex.apis;

import android.util.Log;

public class L {
	public static boolean disable = false;
	public static String TAG = "RENDABEX-SDK";
	public static void log(String msg){
		if(disable) return;
		Log.d(TAG, msg);
	}
}
