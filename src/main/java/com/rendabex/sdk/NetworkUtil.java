/*
 * Reports whether the device's active network exists and is available. It returns false when the
 * context is null or when there is no active network.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = null;
		NetworkInfo info = null;
		if (context != null) {
			connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = connectivity.getActiveNetworkInfo();
		}
		if ((info != null) && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

}
