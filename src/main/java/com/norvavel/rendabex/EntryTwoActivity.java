/*
 * Shows a confirm dialog chosen by the type extra and, on OK, sends an update broadcast, starts a
 * game download, or cancels a running download by id; the activity finishes whenever the dialog
 * goes away.
 */
package com.norvavel.rendabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.norvavel.rendabex.utils.DownFileMediumStoreManager;
import com.norvavel.rendabex.utils.FileDownloader;

/**
 * Opened from the update and other-game notifications and from a download's progress notification: asks
 * whether to update (type 1), to download the game (type 7) or to cancel the download (type 11).
 */
public class EntryTwoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int type = getIntent().getIntExtra(RendaBex.MSG_TYPE, 0);
		final int id = getIntent().getIntExtra(RendaBex.MSG_ID, 0);
		final String url = getIntent().getStringExtra(RendaBex.DOWNLOAD_URL);
		// Default text: any type other than the two below, including a missing extra read as 0, is
		// treated as a cancel request.
		String message = "是否取消下载?";
		if (type == MsgPushInfoService.MSGPUSH_MSGTYPE_UPDATE) {
			message = "发现新版本, 是否更新?";
		} else if (type == MsgPushInfoService.MSGPUSH_MSGTYPE_OTHERGAME) {
			message = "是否下载这款游戏?";
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						accept(type, id, url);
					}
				}).setNegativeButton("取消", null).create();
		// Dismissal follows either button, so the activity always closes after a single choice.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}

	private void accept(int type, int id, String url) {
		if (type == MsgPushInfoService.MSGPUSH_MSGTYPE_UPDATE) {
			// Action names are the package name plus a suffix, so only receivers listening under
			// this package's prefix get them.
			Intent update = new Intent(getPackageName() + "CMD_START_UPDATE_TASK");
			update.putExtra("update_url", url);
			// The notification id is passed on under the key hashCode.
			update.putExtra("hashCode", id);
			sendBroadcast(update);
		} else if (type == MsgPushInfoService.MSGPUSH_MSGTYPE_OTHERGAME) {
			// The file name is the text between the last slash and ".apk": "a/b/game.apk" gives
			// "game".
			String name = url.substring(url.lastIndexOf("/") + 1, url.indexOf(".apk"));
			try {
				new FileDownloader(getApplicationContext(), id, url, new DownFileMediumStoreManager(this, name).getStorageDir(), name).startDownload(null);
				// Sent only after startDownload returns; any exception from building or starting
				// the download sends the error broadcast instead.
				sendBroadcast(new Intent(getPackageName() + "CMD_START_PUSHDOWNLOAD_TASK"));
			} catch (Exception e) {
				sendBroadcast(new Intent(getPackageName() + "CMD_START_PUSHDOWNLOADERR_TASK"));
			}
		} else if (FileDownloader.DOWNLOADERS.get(id) != null) {
			FileDownloader.DOWNLOADERS.get(id).cancel();
		}
	}
}
