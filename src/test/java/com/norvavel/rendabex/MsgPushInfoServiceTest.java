/*
 * Each test runs the service against a StubServer that maps host names to a GameServerStub, a
 * PushStub built on it and the game's DownloadStub. It then checks what reaches the app:
 * notifications, preference values, started activities and broadcasts, and the bytes of installed
 * files. start resets the static state of MsgPushInfoService, RendaBex, FileService and
 * FileDownloader, which otherwise outlives a single test in the same JVM. Most tests start the
 * service through create, which waits for its first poll, and then advance main-looper time, since
 * the service schedules its polls on its handler.
 */
package com.norvavel.rendabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norvavel.rendabex.model.OtherGameValue;
import com.norvavel.rendabex.utils.FileDownloader;
import com.norvavel.rendabex.utils.FileService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.DownloadStub;
import stubs.GameServerStub;
import stubs.PushStub;
import stubs.StubServer;

/** The push service: polling, notifications, the pages and dialogs they open, downloads and installs. */
@RunWith(RobolectricTestRunner.class)
public class MsgPushInfoServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final GameServerStub game = new GameServerStub();
	/**
	 * PushStub is built on the game stub, and files is that stub's DownloadStub, so one game stub
	 * holds both the reports and the served files.
	 */
	private final PushStub push = new PushStub(game);
	private final DownloadStub files = game.files;
	private StubServer server;
	private NotificationManager notes;
	private SharedPreferences prefs;

	@Before
	public void start() throws Exception {
		server = new StubServer().host("game-server.example", game).host("api.games.example", game).host("push.example", push)
				.host("download.example", files).start();
		// Mounted storage lets downloads be kept. One test unmounts it to see a download fail.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		prefs = app.getSharedPreferences("rendabex", Context.MODE_PRIVATE);
		MsgPushInfoService.downingList.clear();
		MsgPushInfoService.updateurl = "";
		RendaBex._inst = null;
		new FileService(app);
		FileService.table.clear();
		FileDownloader.DOWNLOADERS.clear();
	}

	@After
	public void stop() throws InterruptedException {
		// a poll still under way would reach the next test's stand-in
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matches the service class and its nested or anonymous classes, whose names start
			// with its own, and waits up to 10 s for each.
			if (t.getClass().getName().startsWith(MsgPushInfoService.class.getName())) t.join(10000);
		}
		server.stop();
	}

	@Test
	public void hallStartsTheServiceWhichLogsInAndPollsAgainAfterTheServersInterval() throws Exception {
		// The interval is in milliseconds; nextPollAfter then checks that the next poll comes at
		// exactly 60000 ms.
		push.interval = "60000";
		Robolectric.buildActivity(RendaBex.class).create();
		// Creating the hall starts the service. The uid saved in the rendabex preferences is the
		// one the push stub received.
		ServiceController<MsgPushInfoService> service = create(shadowOf(app).getNextStartedService());
		String uid = prefs.getString("uid", "");
		assertFalse(uid.isEmpty());
		assertEquals(uid, push.lastUid);
		nextPollAfter(service.get(), 60000);

		// stopped, the service has its receiver start it again
		service.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MsgPushInfoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void refusedPollIsRetriedAfterHalfAnHour() throws Exception {
		// Only the first poll is refused. It is retried after 30 minutes, and the accepted poll
		// then schedules the next one in 60000 ms.
		push.refuse = true;
		MsgPushInfoService service = create(new Intent(app, MsgPushInfoService.class)).get();
		push.refuse = false;
		nextPollAfter(service, 30 * 60 * 1000);
		nextPollAfter(service, 60000);
	}

	@Test
	public void newMessageIsNotifiedWithItsTitleAndTextAndItsVersionOnlyOnce() throws Exception {
		push.add(2, 5, "公告", "周末双倍奖牌", "3", "p01", "");
		create(new Intent(app, MsgPushInfoService.class));
		// The notification id is the message id passed to push.add, and the message's version is
		// kept under messagepublicvsn.
		Notification n = notification(5);
		assertEquals("公告", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("周末双倍奖牌", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("3", app.getSharedPreferences("msgpushinfo", Context.MODE_PRIVATE).getString("messagepublicvsn", ""));

		notes.cancelAll();
		push.add(2, 6, "公告", "新赛季开始", "4", "p01", "");
		// A minute of looper time brings the next poll. Only the new message 6 is notified, and 5
		// is not shown again.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		notification(6);
		assertNull(shadowOf(notes).getNotification(5));
	}

	@Test
	public void tappedMessageOpensTheHallAtThePushedPageOnceAndReportsIt() throws Exception {
		push.add(3, 7, "挑战", "有人向你挑战", "2", "p01", "");
		create(new Intent(app, MsgPushInfoService.class));
		notification(7).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(RendaBex.class.getName(), open.getComponent().getClassName());
		// The message text is kept under msginfo, the key ArenaView reads its line from.
		assertEquals("有人向你挑战", prefs.getString("msginfo", null));

		Robolectric.buildActivity(RendaBex.class, open).setup();
		// The hall reports the opened message with msgpushalter and drops the page keys it was
		// opened with.
		waitFor(() -> reported("msgpushalter", "<msgid>7</msgid>"));
		assertFalse(prefs.contains("load_view_id"));
		assertFalse(prefs.contains("openType"));
	}

	@Test
	public void updateAndOtherGameNotificationsOfferTheUpdateAndTheGamesDownload() throws Exception {
		byte[] apk = bytes(100000);
		files.put("/wordhunt.apk", apk);
		push.add(1, 8, "更新", "新版本 4.2", "4.2", "p01", "http://download.example/hall-4.2.apk");
		push.add(7, 9, "新游戏", "来玩 Word Hunt", "1", "p09", "http://download.example/wordhunt.apk");
		create(new Intent(app, MsgPushInfoService.class));
		accept(notification(8));
		// Accepting the type-1 message sends an update broadcast, the last one sent, carrying the
		// update URL.
		Intent update = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(app.getPackageName() + "CMD_START_UPDATE_TASK", update.getAction());
		assertEquals("http://download.example/hall-4.2.apk", update.getStringExtra("update_url"));

		accept(notification(9));
		// Accepting the type-7 message downloads its game and opens the installer on the served
		// bytes.
		assertArrayEquals(apk, installed("wordhunt.apk"));
		assertTrue(ShadowToast.showedToast("正在下载..."));
	}

	@Test
	public void otherGameIsDownloadedShowingProgressAndInstalledFromItsButton() throws Exception {
		byte[] apk = bytes(200000);
		files.put("/tankduel.apk", apk);
		// pauseMs makes the download halt for 3 s partway, long enough to see 50% and to click
		// again while it runs.
		files.pauseMs = 3000;
		RendaBex hall = otherGames();
		TextView button = hall.findViewById(101);
		assertEquals("下  载", button.getText().toString().trim());
		click(button);
		waitFor(() -> text(shadowOf(notes).getNotification(101)).equals("正在下载, 已完成50%"));
		click(button);
		assertTrue(ShadowToast.showedToast("重复下载游戏"));
		// The saved file is named after the game, not after the file name in the URL.
		assertArrayEquals(apk, installed("Tank Duel.apk"));
		assertEquals("下载完成！点击安装", text(shadowOf(notes).getNotification(101)));
		assertEquals("安  装", button.getText().toString().trim());
		waitFor(() -> reported("clientusergameaction", "<apkname>Tank Duel</apkname>"));

		// Once the download is done, the button installs the kept file.
		click(button);
		installed("Tank Duel.apk");
	}

	@Test
	public void failedOrCancelledDownloadIsDroppedAndNotInstalled() throws Exception {
		files.put("/tankduel.apk", bytes(200000));
		push.add(7, 9, "新游戏", "来玩 Word Hunt", "1", "p09", "http://download.example/wordhunt.apk");
		files.pauseMs = 3000;
		RendaBex hall = otherGames();
		// Button 102 points at a file the download stub does not have yet, so it fails and leaves
		// downingList empty.
		click(hall.findViewById(102));
		assertTrue(ShadowToast.showedToast("下载失败！"));
		assertTrue(MsgPushInfoService.downingList.isEmpty());

		click(hall.findViewById(101));
		assertEquals(1, MsgPushInfoService.downingList.size());
		// Accepting the running download's notification cancels it, which removes both the
		// notification and its downingList entry.
		accept(notification(101));
		waitFor(() -> shadowOf(notes).getNotification(101) == null);
		assertTrue(MsgPushInfoService.downingList.isEmpty());

		// no store to keep the file in: the page still offers the download, which fails
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		TextView button = p09().findViewById(101);
		assertEquals("下  载", button.getText().toString().trim());
		click(button);
		waitFor(() -> MsgPushInfoService.downingList.isEmpty());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// the network gone as the pushed game's download starts
		files.put("/wordhunt.apk", bytes(100000));
		// With no active network as the download starts, the SDK shows a toast and starts no
		// installer.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		accept(notification(9));
		assertTrue(ShadowToast.showedToast("网络连接异常..."));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void downloadCancelledThenStartedAgainOnTheRebuiltPageHoldsTheServedBytes() throws Exception {
		byte[] apk = bytes(200000);
		files.put("/tankduel.apk", apk);
		files.pauseMs = 3000;
		// The download is cancelled halfway, then restarted on a new page without the pause, and
		// the file must still hold exactly the served bytes.
		cancelHalfway(otherGames());
		files.pauseMs = 0;
		click(p09().findViewById(101));
		assertArrayEquals(apk, installed("Tank Duel.apk"));
	}

	@Test
	public void downloadStartedAgainOnTheSamePageFromAServerWithoutRangesHoldsTheServedBytes() throws Exception {
		byte[] apk = bytes(200000);
		files.put("/tankduel.apk", apk);
		files.pauseMs = 3000;
		RendaBex hall = otherGames();
		cancelHalfway(hall);
		// With noRanges set, the download restarted on the same page must still end with exactly
		// the served bytes.
		files.noRanges = true;
		files.pauseMs = 0;
		click(hall.findViewById(101));
		assertArrayEquals(apk, installed("Tank Duel.apk"));
	}

	@Test
	public void downloadCommandWithNoHallOpenIsDownloadedAndInstalled() throws Exception {
		byte[] apk = bytes(100000);
		files.put("/wordhunt.apk", apk);
		create(new Intent(app, MsgPushInfoService.class));
		OtherGameValue game = new OtherGameValue();
		game.otherGameValueID = 102;
		game.otherGameValueName = "Word Hunt";
		game.otherGameValueDownUrl = "http://download.example/wordhunt.apk";
		// The length given in OtherGameValue matches the file. The broadcast alone, with no hall
		// open, starts the download.
		game.otherGameValueLength = apk.length;
		app.sendBroadcast(new Intent(app.getPackageName() + "CMD_START_DOWNLOAD_TASK").putExtra("DisplayInfo_Key", game));
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(apk, installed("Word Hunt.apk"));
	}

	@Test
	public void updateOfferedOnTheMainPageIsDownloadedOnceAndInstalled() throws Exception {
		byte[] apk = bytes(150000);
		files.put("/hall-4.2.apk", apk);
		game.offerUpdate("有新版本 4.2", "http://download.example/hall-4.2.apk");
		create(new Intent(app, MsgPushInfoService.class));
		Robolectric.buildActivity(RendaBex.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "有新版本 4.2".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The negative button of the update dialog starts the update. A second click while it runs
		// only shows a toast, and the file is installed once.
		View update = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE);
		click(update);
		click(update);
		assertTrue(ShadowToast.showedToast("重复下载更新..."));
		assertArrayEquals(apk, installed("hall-4.2.apk"));
	}

	@Test
	public void installedPackageDropsTheKeptSizesOfDownloadsNoLongerRunning() throws Exception {
		new FileService(app).saveSize("tankduel", 200000);
		create(new Intent(app, MsgPushInfoService.class));
		// A package-added broadcast for that package resets the size kept under the tankduel key
		// to 0.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tankduel")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, new FileService(app).getStoredSize("tankduel"));
	}

	/** Opens the hall at its other-games page (p09), with the push service running. */
	private RendaBex otherGames() throws Exception {
		create(new Intent(app, MsgPushInfoService.class));
		return p09();
	}

	/** Opens the hall at its other-games page (p09). */
	private RendaBex p09() throws Exception {
		// The hall opens at the page named by load_view_id when openType is 1. The wait covers
		// both game buttons, 101 and 102.
		prefs.edit().putInt("openType", 1).putString("load_view_id", "p09").commit();
		RendaBex hall = Robolectric.buildActivity(RendaBex.class).setup().get();
		waitFor(() -> hall.findViewById(101) != null && hall.findViewById(102) != null);
		return hall;
	}

	/** Starts the download of the page's first game and cancels it from its notification halfway. */
	private void cancelHalfway(RendaBex hall) throws Exception {
		click(hall.findViewById(101));
		waitFor(() -> text(shadowOf(notes).getNotification(101)).equals("正在下载, 已完成50%"));
		accept(notification(101));
		waitFor(() -> MsgPushInfoService.downingList.isEmpty());
	}

	/** Taps the notification that opens EntryTwoActivity and answers its question with 确定. */
	private void accept(Notification n) throws Exception {
		n.contentIntent.send();
		Intent offer = shadowOf(app).getNextStartedActivity();
		assertEquals(EntryTwoActivity.class.getName(), offer.getComponent().getClassName());
		Robolectric.buildActivity(EntryTwoActivity.class, offer).setup();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Notification n) {
		// A missing notification reads as an empty string, so waitFor can poll before the
		// notification exists.
		return n == null ? "" : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private boolean reported(String cmd, String text) {
		// Reports arrive on the stub server's threads, so the list is read under the game stub's
		// lock.
		synchronized (game) {
			return game.reports.stream().anyMatch(r -> r.contains("<cmd>" + cmd + "</cmd>") && r.contains(text));
		}
	}

	private static byte[] bytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			// i * 7 cut to a byte gives a varying, repeating pattern, so shifted or missing bytes
			// change the content; i = 37 gives 259, stored as 3.
			b[i] = (byte) (i * 7);
		}
		return b;
	}

	/** Creates the service as the system does for the intent, and waits until its first poll is done. */
	private ServiceController<MsgPushInfoService> create(Intent intent) throws Exception {
		assertEquals(MsgPushInfoService.class.getName(), intent.getComponent().getClassName());
		ServiceController<MsgPushInfoService> service = Robolectric.buildService(MsgPushInfoService.class, intent).create();
		polled(service.get());
		return service;
	}

	/** Runs what is due until the stand-in has had the poll and the service has scheduled its next one. */
	private void polled(MsgPushInfoService service) throws Exception {
		// The first poll counts as done once the stub has seen it and the service has posted
		// pollRunnable again on its handler.
		waitFor(() -> push.polls > 0 && MsgPushInfoService.getHandler(service).hasCallbacks(service.pollRunnable));
	}

	/** Checks that the next poll comes exactly after the given time, and waits until it is done. */
	private void nextPollAfter(MsgPushInfoService service, long ms) throws Exception {
		int polls = push.polls;
		// Advancing one millisecond short of the interval must bring no poll, and the last
		// millisecond must bring one, so the delay is exact.
		ShadowLooper.idleMainLooper(ms - 1, TimeUnit.MILLISECONDS);
		assertEquals(polls, push.polls);
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		waitFor(() -> push.polls == polls + 1 && MsgPushInfoService.getHandler(service).hasCallbacks(service.pollRunnable));
	}

	private Notification notification(int id) throws Exception {
		waitFor(() -> shadowOf(notes).getNotification(id) != null);
		return shadowOf(notes).getNotification(id);
	}

	/** Waits for the install intent of the file and returns the file's bytes. */
	private byte[] installed(String name) throws Exception {
		// An install intent is ACTION_VIEW with the APK MIME type. The bytes are read from the
		// path the intent points at.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/" + name));
		return Files.readAllBytes(new File(install.getData().getPath()).toPath());
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs up to 300 rounds of 50 ms, about 15 s, idling the main looper each time.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
