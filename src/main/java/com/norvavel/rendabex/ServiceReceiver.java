/*
 * Receives download-finished broadcasts whose action is the package name plus
 * ACTION_DOWNLOAD_FINISH and hands the file name to the ScoreSubmitCallback, with empty strings
 * and zeros for its other arguments.
 */
package com.norvavel.rendabex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.rendabex.sdk.ScoreSubmitCallback;

public class ServiceReceiver extends BroadcastReceiver {
	private Handler handler = new Handler();
	private ScoreSubmitCallback downloadListener;
	public static final String ACTION_DOWNLOAD_FINISH = "ACTION_DOWNLOAD_FINISH";

	public ServiceReceiver(final ScoreSubmitCallback downloadListener) {
		this.downloadListener = downloadListener;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				Tool.getPackageName() + ACTION_DOWNLOAD_FINISH)) {
			String fileName = intent.getStringExtra("FileName_Key");
			// Broadcasts that lack the "FileName_Key" extra are ignored, and the callback is not
			// called.
			if (fileName != null) {
				downloadListener.onResult(fileName, "", "", 0, 0, "", "");
			}
		}
	}

}
