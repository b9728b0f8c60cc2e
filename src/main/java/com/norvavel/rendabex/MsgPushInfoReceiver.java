/*
 * Routes broadcasts: the notify action opens RendaBex with the message's extras after saving how
 * it was opened, and any other action restarts MsgPushInfoService.
 */
package com.norvavel.rendabex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvavel.rendabex.apis.SystemConst;

/**
 * Opens the hall at the pushed page when a message notification is tapped (notify2pkgame); any other
 * broadcast, such as the one the stopped service sends, starts the push service again.
 */
public class MsgPushInfoReceiver extends BroadcastReceiver {
	public static final String ACTION_NOTIFY = "com.norvavel.rendabex.notify2pkgame";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_NOTIFY.equals(intent.getAction())) {
			context.startService(new Intent(context, MsgPushInfoService.class));
			return;
		}
		// every game with the hall hears this broadcast; only the one that showed the message opens
		if (!context.getPackageName().equals(intent.getStringExtra(RendaBex.MSG_PACKAGENAME))) {
			return;
		}
		// Saves the open type (defaulting to OPEN_TYPE_PUSH), the view id and the message before
		// starting the activity; commit writes synchronously, so the values are in place when it
		// starts.
		context.getSharedPreferences(SystemConst.PREF_GAMENAME, Context.MODE_PRIVATE).edit()
				.putInt(RendaBex.OPEN_TYPE, intent.getIntExtra(RendaBex.OPEN_TYPE, RendaBex.OPEN_TYPE_PUSH))
				.putString(RendaBex.LOAD_VIEW_ID, intent.getStringExtra(RendaBex.LOAD_VIEW_ID))
				.putString(RendaBex.MSG_INFO, intent.getStringExtra(RendaBex.MSG_INFO)).commit();
		Intent open = new Intent(context, RendaBex.class);
		// All original extras are copied, then IS_FROM_NOTIFI marks where the launch came from.
		open.putExtras(intent);
		open.putExtra(RendaBex.IS_FROM_NOTIFI, true);
		// Needed when starting an activity from a receiver's context, which is not an activity.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(open);
	}
}
