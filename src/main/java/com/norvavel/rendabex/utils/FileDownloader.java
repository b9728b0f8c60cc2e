/*
 * Downloads a file, normally an APK, on a background AsyncTask while showing progress in a
 * status-bar notification, then offers it for install. A constructor first POSTs to the URL to
 * learn the total size and file name, and reads any earlier byte count from FileService under a
 * key cut from the URL. startDownload then passes notification, callback and broadcast handling
 * into runDownload. The background task starts a DownloadThread and polls it every two seconds,
 * restarting it when it reports -1, while addProgress accumulates the shared downloadedSize.
 * cancel() stops the thread, drops the entry from the static DOWNLOADERS registry and broadcasts
 * the cancellation.
 */
package com.norvavel.rendabex.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.rendabex.sdk.CommandSender;
import com.rendabex.sdk.IntegerCallback;
import com.norvavel.rendabex.EntryTwoActivity;
import com.norvavel.rendabex.MsgPushInfoService;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.Tool;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.SystemConst;
import com.norvavel.rendabex.model.ClientUserGameAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloader {
	private static final String TAG = "FileDownloader";
	private Context context;
	private FileService fileService;
	/**
	 * Cleared when the network check in onPreExecute fails, which makes the background step return
	 * DOWNLOAD_STATE_FAIL at once.
	 */
	private boolean active;
	/**
	 * Bytes received so far, starting from the stored count so a restarted download resumes;
	 * volatile because addProgress updates it while the polling loop and progress callback read
	 * it.
	 */
	private volatile int downloadedSize = 0;
	private int totalSize = 0;
	private String downloadUrl;
	private File storeFile;
	private String fileName;
	private int downloaderId;
	/**
	 * Registry of started downloads keyed by downloaderId; entries are added in onPreExecute and
	 * removed by cancel().
	 */
	public static HashMap<Integer, FileDownloader> DOWNLOADERS = new HashMap<Integer, FileDownloader>();
	/**
	 * Result codes returned by the background task and dispatched by the result listener's switch.
	 */
	private static final int DOWNLOAD_STATE_COMPLETE = 1;
	private static final int DOWNLOAD_STATE_CANCEL = 2;
	private static final int DOWNLOAD_STATE_FAIL = 3;

	private static final String DOWNLOAD_FAIL_NOSDCARD = "SD卡读取失败...";
	private static final String DOWNLOAD_FAIL_NETERROR = "网络连接异常...";

	/**
	 * Returns true only when an active network exists and reports itself available.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
			return true;
		}
		return false;
	}

	private static void logError(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * Sets the parent directory to mode 705 and the file to 604, so users other than the owner can
	 * read the file and traverse its directory. The path must contain a separator, otherwise
	 * substring receives -1 and throws.
	 */
	public void setFilePermissions(String filePath) {

		String fileDirPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
		executeCommand(new String[] { "chmod", "705", fileDirPath });
		executeCommand(new String[] { "chmod", "604", filePath });
	}

	/**
	 * Runs a process and returns its stderr, a newline, then its stdout as one string; on any
	 * exception the output is dropped and an empty string is returned. Streams are closed and the
	 * process destroyed in every case.
	 */
	public static String executeCommand(String[] args) {
		String data = "";
		ProcessBuilder builder = new ProcessBuilder(args);
		Process process = null;
		InputStream in = null;
		InputStream err = null;
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			process = builder.start();
			int d;
			err = process.getErrorStream();
			// stderr is drained to its end before stdout is read at all.
			while ((d = err.read()) != -1) {
				output.write(d);
			}
			output.write('\n');
			in = process.getInputStream();
			while ((d = in.read()) != -1) {
				output.write(d);
			}
			data = new String(output.toByteArray());

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			try {
				if (err != null)
					err.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}
		return data;
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 *            Activity Context
	 * @param downloadUrl
	 *            下载链接 eg:http://download.example/pkg.apk
	 **/
	public FileDownloader(Context context, int downloadId, String downloadUrl, File saveAppFolder, String fileName) throws Exception {
		// Sets up state by POSTing the body "80" to the download URL; only a 200 reply fills
		// totalSize and fileName. The response body is never read, because the connection manager
		// is shut down in finally. Any failure, including a missing header, is rethrown wrapped in
		// an Exception.
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.downloaderId = downloadId;
		fileService = new FileService(this.context);
		if (!saveAppFolder.exists()) {
			saveAppFolder.mkdirs();
		}
		active = true;
		HttpResponse response = null;
		String post = "80";
		DefaultHttpClient httpClient = null;
		try {
			StringEntity query = null;
			query = new StringEntity(post, "utf-8");
			httpClient = HttpExecutor.getInstance().createClient(context);
			URI currentPostURI = new URI(downloadUrl);
			HttpPost httpPost = new HttpPost(currentPostURI);
			httpPost.setEntity(query);
			response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				// Content-Length narrowed to int; it is -1 when the reply gives no length, so
				// unknown sizes are rejected just below.
				totalSize = (int) response.getEntity().getContentLength();
				if (totalSize <= 0) {
					throw new RuntimeException("Unkown file size ");
				}
				if (fileName != null) {
					this.fileName = fileName;
				} else {
					// With no fileName given, the name comes from Content-Disposition: attachment;
					// filename="game.apk" yields game.apk. If the header is absent, getFirstHeader
					// returns null and the resulting exception is wrapped and thrown.
					this.fileName = response.getFirstHeader("content-disposition").getValue().replaceAll(".*filename=\"?([^\";]*).*", "$1");
				}
				String str = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.indexOf(".apk"));
				downloadedSize = fileService.getStoredSize(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(e);
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Same setup as the other constructor, but an unknown length falls back to defaultFileLen, and
	 * failures are only logged. That leaves fileName null, so a later startDownload throws.
	 */
	public FileDownloader(Context context, int downloadId, final String downloadUrl, File saveAppFolder, String fileName, int defaultFileLen) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.downloaderId = downloadId;
		fileService = new FileService(this.context);
		if (!saveAppFolder.exists()) {
			saveAppFolder.mkdirs();
		}
		active = true;
		HttpResponse response = null;
		String post = "80";
		DefaultHttpClient httpClient = null;
		try {
			StringEntity query = null;
			query = new StringEntity(post, "utf-8");
			httpClient = HttpExecutor.getInstance().createClient(context);
			URI currentPostURI = new URI(downloadUrl);
			HttpPost httpPost = new HttpPost(currentPostURI);
			httpPost.setEntity(query);
			response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				totalSize = (int) response.getEntity().getContentLength();
				if (totalSize <= 0) {
					totalSize = defaultFileLen;
				}
				if (fileName != null) {
					this.fileName = fileName;
				} else {
					this.fileName = response.getFirstHeader("content-disposition").getValue().replaceAll(".*filename=\"?([^\";]*).*", "$1");
				}
				String str = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.indexOf(".apk"));
				downloadedSize = fileService.getStoredSize(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

	}

	public interface DownloadStartListener {
		void onStart();

	}

	public interface DownloadProgressListener {
		void onProgress(Integer integer);
	}

	public interface DownloadResultListener {
		void onResult(Integer integer);
	}

	/**
	 * 开启下载线程
	 * 
	 * @param integerCallback
	 *            下载进度回调 ,详情参阅IntegerCallback 类定义
	 **/
	public void startDownload(final IntegerCallback integerCallback) throws Exception {

		// fileName is null when the constructor's request failed or did not return 200, so nothing
		// is started.
		if (fileName != null) {
		} else {
			throw new Exception();
		}

		runDownload(new DownloadStartListener() {
			public void onStart() {
				// Uses the host app's R.drawable.rendabex_notify_icon, found by reflection, and
				// falls back to a system icon when the class or field is missing.
				int iconId = android.R.drawable.stat_notify_chat;
				try {
					Class<?> cls = Class.forName(context.getPackageName() + ".R$drawable");
					Field field = cls.getField("rendabex_notify_icon");
					field.setAccessible(true);
					iconId = field.getInt(null);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notification = new Notification(iconId, "下载提示：" + fileName, System.currentTimeMillis());
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				Intent notificationIntent = new Intent(context, EntryTwoActivity.class);
				notificationIntent.putExtra("showDialog", true);
				notificationIntent.putExtra(RendaBex.MSG_TYPE, MsgPushInfoService.MSGPUSH_MSGTYPE_DOWNLOAD_CANCEL);
				notificationIntent.putExtra(RendaBex.MSG_ID, downloaderId);
				// Using downloaderId as the request code keeps each download's PendingIntent
				// distinct, and FLAG_UPDATE_CURRENT refreshes its extras. Tapping opens
				// EntryTwoActivity with the cancel message type and this id.
				pendingIntent = PendingIntent.getActivity(context, downloaderId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, fileName, "获取数据...", pendingIntent);
				notificationManager.notify(downloaderId, notification);
			}

		}, new DownloadProgressListener() {
			public void onProgress(Integer downloadPos) {
				// Percentage is bytes over total, truncated: 512000 of 1024000 gives 0.5, shown as
				// 50%.
				float pro = (float) downloadPos / totalSize;
				String progress = (int) (pro * 100) + "%";
				notification.setLatestEventInfo(context, fileName, "正在下载, 已完成" + progress, pendingIntent);
				notificationManager.notify(downloaderId, notification);

				/* for Callback */
				if (integerCallback != null) {
					integerCallback.onSelected(downloadPos);
				}
			}
		}, new DownloadResultListener() {

			public void onResult(Integer result) {
				logMessage("" + result);
				switch (result) {
					case DOWNLOAD_STATE_COMPLETE :
						// The page id reported with the completion action is the current page, or
						// VIEW_ID_NONE when there is no RendaBex instance or it is finishing.
						String pageId = SystemConst.VIEW_ID_NONE;
						if (RendaBex._inst != null) {
							pageId = RendaBex._inst.getCurrentPageId();
							if (RendaBex.isFinish)
								pageId = SystemConst.VIEW_ID_NONE;
						}
						ClientUserGameAction gameAction = new ClientUserGameAction(context, "2", null, SystemConst.VERSION, null, null, pageId, fileName);
						CommandSender logCommandSender = new CommandSender(Apis.getInstance().getContext(), gameAction);
						logCommandSender.send();
						/* before installing,set the file permission */
						if (storeManager != null && storeManager.storageType != 0) {
							String filePath = storeFile.getAbsolutePath();
							setFilePermissions(filePath);
						}
						Intent openDownloadedFileIntent = new Intent(Intent.ACTION_VIEW);
						openDownloadedFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						openDownloadedFileIntent.setDataAndType(Uri.parse("file://" + storeFile.getAbsolutePath()), "application/vnd.android.package-archive");
						// The notification is retargeted to an ACTION_VIEW intent for the saved
						// APK, so tapping it starts installation.
						pendingIntent = PendingIntent.getActivity(context, 0, openDownloadedFileIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.setLatestEventInfo(context, "恭喜！" + fileName, "下载完成！点击安装", pendingIntent);
						notificationManager.notify(downloaderId, notification);
						// Two broadcasts follow. ACTION_DOWNLOAD_FINISH carries the file name and
						// goes out only through the RendaBex instance; CMD_DOWNLOAD_FINISH carries
						// URL and name and falls back to the Apis context.
						Intent finishBroadcast = new Intent();
						finishBroadcast.putExtra("FileName_Key", fileName);
						finishBroadcast.setAction(Tool.getPackageName() + "ACTION_DOWNLOAD_FINISH");
						if (RendaBex._inst != null) {
							RendaBex._inst.sendBroadcast(finishBroadcast);
						}
						{// 发送广播
							Intent sendbroadcast = new Intent();// 发送
							sendbroadcast.putExtra("downurl", downloadUrl);
							sendbroadcast.putExtra("FileName_Key", fileName);
							sendbroadcast.setAction(Tool.getPackageName() + "CMD_DOWNLOAD_FINISH");
							sendbroadcast.putExtra("cmd", MsgPushInfoService.CMD_DOWNLOAD_FINISH);
							if (RendaBex._inst != null) {
								RendaBex._inst.sendBroadcast(sendbroadcast);
							} else {
								Apis.getInstance().getContext().sendBroadcast(sendbroadcast);
							}
						}
						break;
					case DOWNLOAD_STATE_CANCEL :
						notificationManager.cancel(downloaderId);
						break;
					case DOWNLOAD_STATE_FAIL :
						// notification is null when the failure came before onStart ran, for
						// example when onPreExecute found no network.
						PendingIntent failIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
						if (notification != null) {
							notification.setLatestEventInfo(context, "出错了！", "下载失败！", failIntent);
							notificationManager.notify(downloaderId, notification);
						}
						// cancel() here also removes the registry entry and broadcasts
						// CMD_DOWNLOADCANCEL for the failed download.
						cancel();

						if (storeManager != null) {
							int storageType = storeManager.storageType;
							// A storage type of -1 or IOEXCEPTION_ERROR gets its own toast; other
							// failures show only the notification.
							if (storageType == -1) {
								Toast.makeText(context, "手机内存不足,请检查手机内存!", Toast.LENGTH_LONG).show();
								return;
							}
							if (storageType == DownFileMediumStoreManager.IOEXCEPTION_ERROR) {
								Toast.makeText(context, "文件保存时IO异常出错!", Toast.LENGTH_LONG).show();
								return;
							}
						}
						break;
				}
			}
		});

	}

	/**
	 * 启动下载线程
	 * 
	 * @param onStartListener
	 *            下载开始前回调
	 * @param onProgressListener
	 *            下载进度回调
	 * @param onResultListener
	 *            下载结果回调
	 **/
	public void runDownload(final DownloadStartListener onStartListener, final DownloadProgressListener onProgressListener, final DownloadResultListener onResultListener) throws Exception {
		// Run downloader in AsyncTask
		AsyncTask<Integer, Integer, Integer> executableReq = new AsyncTask<Integer, Integer, Integer>() {

			// Runs on the UI thread before the background step. Without a network it toasts,
			// clears active, and skips both the start callback and registration; the background
			// step still runs and reports failure.
			protected void onPreExecute() {
				active = true;
				if (!isNetworkAvailable()) {

					Toast.makeText(context, DOWNLOAD_FAIL_NETERROR, Toast.LENGTH_LONG).show();
					active = false;
					return;
				}
				if (onStartListener != null) {
					onStartListener.onStart();
				}
				DOWNLOADERS.put(downloaderId, FileDownloader.this);
			}

			// These helpers run on the UI thread via onPostExecute and onProgressUpdate, so
			// listeners may update notifications and show toasts.
			protected void handleResult(Integer result) {
				if (onResultListener != null) {
					onResultListener.onResult(result);
				}
			}

			protected void handleProgress(Integer... downloadPos) {
				if (onProgressListener != null) {
					onProgressListener.onProgress(downloadPos[0]);
				}
			}

			// Returns one of the three result codes. The store manager supplies the target file,
			// and a null file fails the download.
			protected Integer downloadInBackground(Integer... params) {
				try {
					if (!active) {
						return DOWNLOAD_STATE_FAIL;
					}
					storeManager = new DownFileMediumStoreManager(context, fileName);
					storeFile = storeManager.getFile();
					if (storeFile != null) {
					} else {
						return DOWNLOAD_STATE_FAIL;
					}
					URL url = new URL(downloadUrl);
					// A thread starts only while bytes remain. When the stored count already
					// reaches totalSize, the loop below ends after its first pause and the result
					// is COMPLETE.
					if (downloadedSize < totalSize) {
						downloadThread = new DownloadThread(FileDownloader.this, url, storeFile, totalSize, downloadedSize);
						downloadThread.setPriority(Thread.MAX_PRIORITY - 3);
						downloadThread.start();
					}

					String str = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.indexOf(".apk"));
					try {
						// Records the starting count under the URL key; a failure to save is
						// ignored.
						fileService.saveSize(str, downloadedSize);
					} catch (Exception e) {
					}
					running = false;
					cancelled = false;
					// Polls every 2 s. running is set true and reset to false only while the
					// thread is still unfinished, so the loop ends once the thread finishes, when
					// none exists, or when cancel() sets cancelled.
					while (running == false && !cancelled) {
						Thread.sleep(2000);
						running = true;

						if (downloadThread != null && !downloadThread.isFinished()) {
							running = false;
							// A length of -1 from the thread triggers a fresh DownloadThread from
							// the current downloadedSize, followed by a short pause before
							// progress is published.
							if (downloadThread.getDownLength() == -1) {
								downloadThread = new DownloadThread(FileDownloader.this, url, storeFile, totalSize, downloadedSize);
								downloadThread.setPriority(Thread.MAX_PRIORITY - 3);
								downloadThread.start();
								Thread.sleep(1900);
							}
							publishProgress(downloadedSize);
						}

					}
					if (cancelled) {
						return DOWNLOAD_STATE_CANCEL;
					} else {
						// Only a run that was not cancelled stores the final count.
						fileService.updateSize(str, downloadedSize);
					}
				} catch (Exception e) {
					// Any exception, including from a URL without ".apk", ends as
					// DOWNLOAD_STATE_FAIL.
					logMessage(e.toString());
					return DOWNLOAD_STATE_FAIL;
				}

				return DOWNLOAD_STATE_COMPLETE;
			}

			@Override
			protected void onPostExecute(Integer result) {
				handleResult(result);
			}

			@Override
			protected Integer doInBackground(Integer... params) {
				return downloadInBackground(params);
			}

			@Override
			protected void onProgressUpdate(Integer... downloadPos) {
				handleProgress(downloadPos);
			}

		};
		// The task ignores the parameters passed to execute.
		executableReq.execute(null, null, null);

	}

	private static void logMessage(String msg) {
		logError(msg);
	}

	/**
	 * Created for each run in the background step; its storageType decides the chmod step and the
	 * failure toasts.
	 */
	public DownFileMediumStoreManager storeManager;
	public static Object lock = new Object();
	private DownloadThread downloadThread;
	/**
	 * Loop flag of the background poll, reset to false just before polling starts.
	 */
	public boolean running = true;
	/**
	 * Set by cancel() on another thread and read by the polling loop, hence volatile.
	 */
	public volatile boolean cancelled = false;
	private PendingIntent pendingIntent;
	private NotificationManager notificationManager;
	private Notification notification;

	/**
	 * Stops the thread if one was started, removes the registry entry and broadcasts
	 * CMD_DOWNLOADCANCEL; broadcast errors are only logged. The polling loop then returns
	 * DOWNLOAD_STATE_CANCEL.
	 */
	public void cancel() {
		cancelled = true;
		if (downloadThread != null) {
			downloadThread.cancel();
		}
		removeDownloader(downloaderId);

		{// 发送广播
			Intent sendbroadcast = new Intent();// 发送
			sendbroadcast.putExtra("downurl", downloadUrl);
			sendbroadcast.setAction(Tool.getPackageName() + "CMD_DOWNLOADCANCEL");
			sendbroadcast.putExtra("cmd", MsgPushInfoService.CMD_DOWNLOADCANCEL);
			try {
				if (RendaBex._inst != null) {
					RendaBex._inst.sendBroadcast(sendbroadcast);
				} else {
					Apis.getInstance().getContext().sendBroadcast(sendbroadcast);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void removeDownloader(int downloaderId) {
		DOWNLOADERS.remove(downloaderId);
	}

	/**
	 * Synchronized so that concurrent increments are not lost, since volatile alone does not make
	 * += atomic.
	 */
	protected synchronized void addProgress(int added) {
		downloadedSize += added;
	}

	/**
	 * Overwrites the stored size under the URL key with the given value rather than adding to it.
	 */
	protected synchronized void saveProgress(int added) {
		String str = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.indexOf(".apk"));
		fileService.updateSize(str, added);
	}
}
