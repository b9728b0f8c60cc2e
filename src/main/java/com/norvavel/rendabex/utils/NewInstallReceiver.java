/*
 * On any broadcast it is registered for, it calls MsgPushInfoService.cleanDownloadTable without
 * reading the intent.
 */
package com.norvavel.rendabex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvavel.rendabex.MsgPushInfoService;

/**
 * A package was installed: the sizes kept for downloads that no longer run are dropped.
 */
public class NewInstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		MsgPushInfoService.cleanDownloadTable();
	}
}
