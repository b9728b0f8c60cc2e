/*
 * Gives each hall test a fresh StubServer, a new Robolectric activity and that activity's
 * SharedPreferences under PREF_GAMENAME. The server sends the game and API hosts to one
 * GameServerStub and the download host to its files. Work done in the background is followed by
 * idling the main looper and polling for the next AlertDialog. SMS charges are completed by firing
 * the sent intent that the app registered with the SMS.
 */
package com.norvavel.rendabex.apis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.SmsManager;

import com.norvavel.rendabex.apis.cmds.GetWelcome;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import stubs.GameServerStub;
import stubs.StubServer;

/** The game's side of the hall tests: the stand-in server, a game activity, and the steps a player takes. */
public abstract class HallTestBase {
	protected final GameServerStub game = new GameServerStub();
	protected StubServer server;
	protected Activity activity;
	protected SharedPreferences prefs;

	@Before
	public void start() throws Exception {
		server = new StubServer().host("game-server.example", game).host("api.games.example", game).host("download.example", game.files).start();
		// Apis.MYSELF and GetWelcome.method are static and outlive a test, so they are reset
		// before the activity is built.
		Apis.MYSELF = null;
		GetWelcome.method.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		prefs = activity.getSharedPreferences(SystemConst.PREF_GAMENAME, Context.MODE_PRIVATE);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The game's init call, as a game makes it at its start. */
	protected void init() {
		Apis.getInstance().init(activity, 0, "cp01", "g01", "ch01", "1.0", true);
	}

	/** Logs in a new player and returns its uid. */
	protected String login() {
		init();
		// Returns an empty string if init failed to store a uid, and the same uid again if one was
		// already stored.
		return prefs.getString(SystemConst.PREF_UID, "");
	}

	protected static void idle() {
		// Runs the tasks queued on the main looper, such as dialog shows and callbacks posted from
		// background work.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the background request and returns the dialog it opens next. */
	protected static AlertDialog nextDialog(Dialog previous) throws InterruptedException {
		// Polls up to 2000 times, 10 ms apart, which gives about 20 seconds before failing.
		for (int i = 0; i < 2000; i++) {
			idle();
			Dialog d = ShadowDialog.getLatestDialog();
			// getLatestDialog keeps returning the previous dialog until a new one is shown, so
			// that dialog is excluded; progress dialogs and hidden dialogs are skipped as well.
			if (d != previous && d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) return (AlertDialog) d;
			Thread.sleep(10);
		}
		throw new AssertionError("no dialog");
	}

	/** Clicks a button of the dialog. */
	protected static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** Clicks a button of the dialog and waits for the dialog it opens. */
	protected static AlertDialog click(AlertDialog dialog, int button) throws InterruptedException {
		press(dialog, button);
		return nextDialog(dialog);
	}

	/** The operator reports the last charge SMS as sent, count times, and returns it. */
	protected ShadowSmsManager.TextSmsParams paySms(int count) throws Exception {
		// The last SMS sent through the default SmsManager is the charge. Firing its sent
		// PendingIntent with RESULT_OK acts as the operator's confirmation, once for each count.
		ShadowSmsManager.TextSmsParams last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		for (int i = 0; i < count; i++) last.getSentIntent().send(activity, Activity.RESULT_OK, null);
		idle();
		return last;
	}
}
