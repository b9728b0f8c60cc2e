/*
 * Robolectric tests that drive the billing SDK through GameInterface as a game would. setUp starts
 * a StubServer that maps host names to the billing, portal and log stubs, builds a plain Activity
 * as the game and gives the telephony shadow a device id. tearDown calls GameInterface.exitApp so
 * that no SDK instance carries into the next test. A test takes the activity the SDK started from
 * the game's shadow and clicks views by their text. It answers an SMS by firing the sent
 * PendingIntent with a result code, then checks the collected callback names, toasts, flags and
 * billing results.
 */
package cn.telvebex.gamebilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telvebex.gamebilling.activity.BillingActivity;
import cn.telvebex.gamebilling.activity.GameDialogActivity;
import cn.telvebex.gamebilling.activity.GameExitActivity;
import cn.telvebex.gamebilling.activity.GameOpenActivity;
import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.view.BillingView;
import cn.telvebex.gamebilling.view.GameExitView;
import cn.telvebex.gamebilling.view.OpeningAnimation;
import cn.telvebex.sdk.util.CodecUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import stubs.BillingServerStub;
import stubs.LogServerStub;
import stubs.PortalStub;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameBillingTest
{
	BillingServerStub billing = new BillingServerStub();
	PortalStub portal = new PortalStub();
	LogServerStub log = new LogServerStub();
	StubServer server;
	Activity game;
	/**
	 * Callbacks append their outcome here in call order, so "[success, fail]" means one success
	 * followed by one failure. Tests compare the list's toString.
	 */
	List<String> results = new ArrayList<String>();
	GameInterface.BillingCallback callback = new GameInterface.BillingCallback()
	{
		public void onBillingSuccess()
		{
			results.add("success");
		}

		public void onBillingFail()
		{
			results.add("fail");
		}

		public void onUserOperCancel()
		{
			results.add("cancel");
		}
	};
	/**
	 * Writes into the same results list, so billing and exit outcomes appear in one sequence.
	 */
	GameInterface.GameExitCallback exitCallback = new GameInterface.GameExitCallback()
	{
		public void onConfirmExit()
		{
			results.add("exit");
		}

		public void onCancelExit()
		{
			results.add("stay");
		}
	};

	/** A game built as a package (its own package id and name). */
	public static class PackagedGame extends Activity
	{
		private Resources packaged;

		@Override
		public Resources getResources()
		{
			final Resources r = super.getResources();
			// Built on the first call from the real Resources and reused afterwards. It shares
			// their assets, metrics and configuration and differs only in getString, which answers
			// gc_billing_package_id and gc_billing_package_name by entry name and passes every
			// other id through. Until super returns non-null Resources, the value from super is
			// returned as is.
			if (packaged == null && r != null)
				packaged = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration())
				{
					@Override
					public String getString(int id)
					{
						String name = r.getResourceEntryName(id);
						return "gc_billing_package_id".equals(name) ? "900001"
								: "gc_billing_package_name".equals(name) ? "精选游戏包" : r.getString(id);
					}
				};
			return packaged != null ? packaged : r;
		}
	}

	/** A game shipped without the billing config files. */
	public static class NoConfigGame extends Activity
	{
		/**
		 * System assets hold none of the app's files, so initializeApp cannot find its config and
		 * throws, as initializeAppThrowsWithoutConfig expects.
		 */
		@Override
		public AssetManager getAssets()
		{
			return Resources.getSystem().getAssets();
		}
	}

	@Before
	public void setUp() throws Exception
	{
		server = new StubServer().host("billing.example", billing).host("portal.example", portal)
				.host("log.example", log).start();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// This device id feeds the MD5 checked in deviceAndPackageIds and the preference key
		// checked in entitlementSurvivesRestart.
		shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
	}

	@After
	public void tearDown()
	{
		GameInterface.exitApp();
		server.stop();
	}

	static void idle()
	{
		// Robolectric queues main-looper work instead of running it, so posted SDK callbacks run
		// only when this is called.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Up to 400 rounds of 25 ms, about 10 s, each idling the main looper so results posted by
		// background threads get delivered. The final assert turns a timeout into a test failure.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static List<String> texts(View v)
	{
		// Collects depth-first, parent before children. A Button counts because it is a TextView.
		List<String> list = new ArrayList<String>();
		if (v instanceof TextView)
			list.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				list.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return list;
	}

	void init()
	{
		GameInterface.initializeApp(game, "测试游戏", "测试公司", "010-12345678");
	}

	View root(Activity a)
	{
		return a.getWindow().getDecorView();
	}

	static void click(View root, String text)
	{
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
		{
			assertTrue(root.performClick());
			idle();
			return;
		}
		// Descends into the first child whose subtree shows the text, then clicks the TextView
		// whose whole text matches. A text found in no view, or only inside a longer text, fails
		// the test.
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (texts(((ViewGroup) root).getChildAt(i)).contains(text))
				{
					click(((ViewGroup) root).getChildAt(i), text);
					return;
				}
		fail("no view shows " + text);
	}

	ActivityController<BillingActivity> billingActivity()
	{
		// Consumes the game's next started intent, so each call must follow exactly one start by
		// the SDK. setup runs create, start and resume.
		return Robolectric.buildActivity(BillingActivity.class, shadowOf(game).getNextStartedActivity()).setup();
	}

	static void close(ActivityController<?> a)
	{
		// Asserts finishing first, then drives pause, stop and destroy so that whatever the
		// activity does there has run before results are checked.
		assertTrue(a.get().isFinishing());
		a.pause().stop().destroy();
		idle();
	}

	static TextSmsParams lastSms()
	{
		// Returns null when nothing was sent since the last clear, which
		// secondBillingWithin30sIsRefused relies on.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	void network(int type)
	{
		// Marks the mobile network disconnected and makes the given type active. A negative type
		// leaves no active network.
		ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void splashStartsGameAndSetsMusicFlag()
	{
		ActivityController<GameOpenActivity> splash = Robolectric.buildActivity(GameOpenActivity.class).setup();
		// Advancing the clock 2 s lets the splash's delayed start run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals("example.GameActivity", next.getComponent().getClassName());
		assertTrue(GameInterface.isMusicEnabled());
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void initializeAppReadsConfigAndUploadsDeviceLog() throws Exception
	{
		init();
		assertEquals("001", GameInterface.getInstance().getFirstBillingIndex());
		assertEquals(3, GameInterface.getInstance().getChargePoints().size());
		assertEquals("10658899", GameInterface.getInstance().getCharge().getSmsNumber());
		assertEquals("900001", GameInterface.getInstance().getPackageInfos().get(0).getPackageId());
		waitFor(() -> !log.uploads().isEmpty());
		// Field 11 of the uploaded CSV line holds the game name given to initializeApp.
		String[] csv = log.uploads().get(0).split(",");
		assertEquals("测试游戏", csv[11]);
		assertTrue(csv[12].startsWith("1.0 0 "));
	}

	@Test
	public void initializeAppThrowsWithoutConfig()
	{
		game = Robolectric.buildActivity(NoConfigGame.class).setup().get();
		try
		{
			init();
			fail();
		}
		catch (RuntimeException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot find"));
		}
	}

	/** The first billing of a game neither activated nor ordered, with an exit callback. */
	ActivityController<BillingActivity> firstBilling() throws Exception
	{
		// Unlike init, this passes a fifth argument, after which the SDK opens BillingActivity on
		// its own; waitFor polls until that start appears.
		GameInterface.initializeApp(game, "测试游戏", "测试公司", "010-12345678", 100);
		GameInterface.setAppExitCallback(exitCallback);
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		return billingActivity();
	}

	@Test
	public void refusedFirstBillingClosesGame() throws Exception
	{
		ActivityController<BillingActivity> ba = firstBilling();
		assertTrue(texts(root(ba.get())).contains("【解锁完整游戏】"));
		// Back first asks for confirmation. The positive button confirms, which reports exit and
		// clears the GameInterface instance.
		ba.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		close(ba);
		assertEquals("[exit]", results.toString());
		assertNull(GameInterface.getInstance());
	}

	@Test
	public void failedFirstBillingClosesGame() throws Exception
	{
		ActivityController<BillingActivity> ba = firstBilling();
		click(root(ba.get()), "确 定");
		// Firing the sent intent with a failure code is how the SDK learns that the SMS failed.
		lastSms().getSentIntent().send(ba.get(), SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		waitFor(() -> ba.get().isFinishing());
		close(ba);
		assertEquals("[exit]", results.toString());
		assertTrue(game.isFinishing());
		// After the failure the game is finishing, and a new init shows that item 001 was not
		// marked as bought.
		init();
		assertFalse(GameInterface.getActivateFlag("001"));
	}

	@Test
	public void firstBillingOfBoughtGameOnlyTellsSo() throws Exception
	{
		GameInterface.initializeApp(game, "测试游戏", "测试公司", "010-12345678", 300);
		// With 001 already marked as bought, the SDK shows a toast and starts no BillingActivity.
		GameInterface.setActivateFlag("001", true);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNull(shadowOf(game).peekNextStartedActivity());
		assertEquals("您已购买过该道具，无需再次购买。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsBillingSucceedsOnOkResult() throws Exception
	{
		init();
		GameInterface.doBilling(true, false, "002", callback);
		ActivityController<BillingActivity> ba = billingActivity();
		assertTrue(texts(root(ba.get())).contains("【金币礼包】"));
		assertTrue(texts(root(ba.get())).contains("资费：2.00元（200分），通过话费支付。"));
		click(root(ba.get()), "确 定");
		TextSmsParams sms = lastSms();
		assertEquals("10658899", sms.getDestinationAddress());
		assertEquals("YX 000000000002 0 @@@@@@@@@", sms.getText());
		assertFalse(ba.get().isFinishing());
		// The activity stays open until the sent intent reports. RESULT_OK makes it finish with
		// success.
		sms.getSentIntent().send(ba.get(), Activity.RESULT_OK, null);
		idle();
		close(ba);
		assertEquals("[success]", results.toString());
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(GameInterface.getActivateFlag("002"));
		// Reading the result consumes it: the first read gives 1 and the next gives 0.
		assertEquals(1, GameInterface.getBillingResult("002"));
		assertEquals(0, GameInterface.getBillingResult("002"));
	}

	@Test
	public void failedSmsIsFailure() throws Exception
	{
		init();
		GameInterface.doBilling(true, false, "002", callback);
		ActivityController<BillingActivity> ba = billingActivity();
		click(root(ba.get()), "确 定");
		lastSms().getSentIntent().send(ba.get(), SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		// on the WAP network the SDK falls back to the billing server, which has no payment
		waitFor(() -> ba.get().isFinishing());
		close(ba);
		assertEquals("[fail]", results.toString());
		assertFalse(GameInterface.getActivateFlag("002"));
	}

	@Test
	public void failedSmsOffWapSwitchesToPhoneBilling() throws Exception
	{
		network(ConnectivityManager.TYPE_WIFI);
		init();
		GameInterface.doBilling(true, false, "002", callback);
		ActivityController<BillingActivity> ba = billingActivity();
		click(root(ba.get()), "确 定");
		lastSms().getSentIntent().send(ba.get(), SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		idle();
		// After the failed SMS off WAP, the activity switches to billing type 2, which takes a
		// phone number. Confirming moves it to type -3, with no callback yet.
		assertEquals(2, ba.get().getBillingType());
		ba.get().getBillingView().getEdtPhone().setText("13800138000");
		click(root(ba.get()), "确 定");
		waitFor(() -> ba.get().getBillingType() == -3);
		assertTrue(results.isEmpty());
	}

	@Test
	public void allItemsFormBillsEveryChargePoint() throws Exception
	{
		init();
		GameInterface.doBilling(true, false, "-2");
		ActivityController<BillingActivity> ba = billingActivity();
		assertTrue(texts(root(ba.get())).contains("资费：9.00元（900分），通过话费支付。"));
		click(root(ba.get()), "确 定");
		assertEquals("YX 000000000003 0 @@@@@@@@@", lastSms().getText());
		// only the first message (item 001) reports its result
		String last = shadowOf(lastSms().getSentIntent()).getSavedIntent().getAction();
		// Strips the trailing number from the last message's action and subtracts 2, which gives
		// the action of the first of the three messages; an action ending in 7 becomes one ending
		// in 5. Sending that action as an ordered broadcast with RESULT_OK reports the first
		// message as sent.
		String first = last.replaceAll("\\d+$", "") + (Integer.parseInt(last.replaceAll("\\D", "")) - 2);
		game.sendOrderedBroadcast(new Intent(first), null, null, null, Activity.RESULT_OK, null, null);
		idle();
		close(ba);
		for (String index : new String[] { "001", "002", "003" })
			assertTrue(GameInterface.getActivateFlag(index) && GameInterface.getBillingResult(index) == 1);
	}

	@Test
	public void smsWithoutResultTimesOut()
	{
		init();
		GameInterface.doBilling(true, false, "002", callback);
		ActivityController<BillingActivity> ba = billingActivity();
		click(root(ba.get()), "确 定");
		// The timeout falls between 19 and 20 s: after 19 s the activity is still open, and one
		// more second finishes it with a failure.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
		assertFalse(ba.get().isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		close(ba);
		assertEquals("[fail]", results.toString());
		assertFalse(GameInterface.getActivateFlag("002"));
	}

	@Test
	public void backConfirmsThenCancels()
	{
		init();
		// This overload takes the callback first, then two index strings. The cancel is recorded
		// as billing result 3 for 003.
		GameInterface.doBilling(callback, false, "002", "003");
		ActivityController<BillingActivity> ba = billingActivity();
		ba.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定放弃本次购买吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		close(ba);
		assertEquals("[cancel]", results.toString());
		assertEquals(3, GameInterface.getBillingResult("003"));
	}

	@Test
	public void secondBillingWithin30sIsRefused()
	{
		init();
		GameInterface.doBilling(true, false, "003", callback);
		click(root(billingActivity().get()), "确 定");
		// After the clear, lastSms returns null unless the second confirm sends a new message.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		GameInterface.doBilling(true, false, "003", callback);
		click(root(billingActivity().get()), "确 定");
		assertNull(lastSms());
		assertEquals("操作过于频繁，请30秒后再试。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wapBillingIsRefusedWhileUnpaid() throws Exception
	{
		init();
		GameInterface.doBilling(false, false, "002", callback);
		ActivityController<BillingActivity> ba = billingActivity();
		// With false as the first argument the activity opens as billing type 1. The billing stub
		// has no payment recorded, so confirming ends in fail.
		assertEquals(1, ba.get().getBillingType());
		click(root(ba.get()), "确 定");
		waitFor(() -> ba.get().isFinishing());
		close(ba);
		assertEquals("[fail]", results.toString());
		assertFalse(GameInterface.getActivateFlag("002"));
	}

	@Test
	public void phoneAndVerifyCodeBillingSucceedsWhenPaid() throws Exception
	{
		network(ConnectivityManager.TYPE_WIFI);
		// setPaid marks code 000000000002 as paid at the billing stub, and verifyCode later hands
		// back the code the stub issued for the phone number.
		billing.setPaid("000000000002");
		init();
		GameInterface.doBilling(false, false, "002", callback);
		ActivityController<BillingActivity> ba = billingActivity();
		ba.get().getBillingView().getEdtPhone().setText("13800138000");
		click(root(ba.get()), "确 定");
		waitFor(() -> ba.get().getBillingType() == -3);
		ba.get().getBillingView().getEdtVericode().setText(billing.verifyCode("13800138000"));
		click(root(ba.get()), "确 定");
		waitFor(() -> ba.get().isFinishing());
		close(ba);
		assertEquals("[success]", results.toString());
		assertTrue(GameInterface.getActivateFlag("002"));
		// An index with no charge point finishes at once and reports fail.
		GameInterface.doBilling(false, false, "999", callback);
		close(billingActivity());
		assertEquals("[success, fail]", results.toString());
		assertFalse(GameInterface.getActivateFlag("999"));
	}

	@Test
	public void embeddedBillingViewReportsToCallback() throws Exception
	{
		init();
		BillingView view = GameInterface.getBillingView(game, 0, false, new GameInterface.BillingViewCallBack()
		{
			public void onBillingSuccess()
			{
				results.add("success");
			}

			public void onBillingFinish()
			{
			}

			public void onUserOperError(int error)
			{
				results.add("error " + error);
			}

			public void onUserOperCancel()
			{
				results.add("cancel");
			}
		}, "003");
		game.setContentView(view);
		// The embedded view reports the cancel and stays usable, so the confirm after it still
		// bills.
		click(view, "取 消");
		click(view, "确 定");
		lastSms().getSentIntent().send(game, Activity.RESULT_OK, null);
		idle();
		assertEquals("[cancel, success]", results.toString());
		// A success through the embedded view leaves the activate flag of 003 unset.
		assertFalse(GameInterface.getActivateFlag("003"));
		// the verify-code view (-3) of an item that has no charge point
		GameInterface.getBillingView(game, -3, false, view.getCallback(), "999");
		assertEquals("[cancel, success, error 8]", results.toString());
	}

	@Test
	public void entitlementSurvivesRestart() throws Exception
	{
		init();
		assertFalse(GameInterface.getActivateFlag("002"));
		GameInterface.setActivateFlag("002", true);
		waitFor(() -> !log.uploads().isEmpty());
		GameInterface.exitApp();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		init();
		assertTrue(GameInterface.getActivateFlag("002"));
		assertFalse(GameInterface.getActivateFlag("003"));
		assertFalse(GameInterface.isOrdered());
		// The flag is stored in the game_active preferences under the hex encoding of
		// active_flag_, the index, an underscore and the device id, with a hex-encoded value.
		// Reading that key again after the restart is what makes the flag survive.
		String key = CodecUtil.encodeToHex("active_flag_002_860000000000001".getBytes("UTF-8"));
		assertEquals(CodecUtil.encodeToHex("cmgc_ch".getBytes("UTF-8")),
				game.getSharedPreferences("game_active", 0).getString(key, null));
	}

	void tap(View v, int x, int y)
	{
		// Gives the view a draw pass before touching it, on a bitmap 800 high and as wide as the
		// view, or 480 wide when it has no width yet. The 100 ms idle afterwards lets the view's
		// delayed reactions run.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth() > 0 ? v.getWidth() : 480, 800, Bitmap.Config.ARGB_8888)));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void exitAsksThenOffersMoreGames()
	{
		init();
		GameInterface.exit(exitCallback);
		ActivityController<GameExitActivity> exit = Robolectric.buildActivity(GameExitActivity.class,
				shadowOf(game).getNextStartedActivity()).setup();
		View view = ((ViewGroup) exit.get().findViewById(android.R.id.content)).getChildAt(0);
		int margin = (int) (10 * OpeningAnimation.sRatio);
		// The tap point is near the bottom-left corner. margin scales 10 by sRatio, and 50 more is
		// kept off the bottom when sRatio exceeds 1. With sRatio 1 and a height of 800, the tap
		// lands at (15, 785).
		int bottom = exit.get().getWindowManager().getDefaultDisplay().getHeight() - (OpeningAnimation.sRatio > 1 ? 50 : 0)
				- margin - 5;
		tap(view, margin + 5, bottom);
		// The first tap only switches the view to its more-games question, and no exit callback
		// fires until the second tap.
		assertTrue(GameExitView.getMoreGameAsk());
		assertTrue(results.isEmpty());
		tap(view, margin + 5, bottom);
		Intent browser = shadowOf(exit.get()).getNextStartedActivity();
		assertEquals("com.android.browser", browser.getComponent().getPackageName());
		assertEquals("http://games.example/a/?utm=pl2", browser.getDataString());
		assertTrue(exit.get().isFinishing());
		assertEquals("[exit]", results.toString());
		assertNull(GameInterface.getInstance());
		assertTrue(game.isFinishing());
		// After exit, viewMoreGames opens a link on the game itself, with a different utm value
		// from the one the exit view used.
		GameInterface.viewMoreGames(game);
		assertEquals("http://portal.example/a/?utm=pl3", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void exitNoKeepsGame()
	{
		init();
		GameInterface.exit(true, exitCallback);
		ActivityController<GameExitActivity> exit = Robolectric.buildActivity(GameExitActivity.class,
				shadowOf(game).getNextStartedActivity()).setup();
		View view = ((ViewGroup) exit.get().findViewById(android.R.id.content)).getChildAt(0);
		int margin = (int) (10 * OpeningAnimation.sRatio);
		int width = exit.get().getWindowManager().getDefaultDisplay().getWidth();
		int bottom = exit.get().getWindowManager().getDefaultDisplay().getHeight() - (OpeningAnimation.sRatio > 1 ? 50 : 0)
				- margin - 5;
		// Same bottom row as the previous test, but at the right corner: x is the display width
		// less margin and 5.
		tap(view, width - margin - 5, bottom);
		assertEquals("[stay]", results.toString());
		assertTrue(exit.get().isFinishing());
		assertTrue(GameInterface.getInstance() != null);
	}

	@Test
	public void packageAsksPortalForOrderRelation() throws Exception
	{
		portal.setOrdered("900001", true);
		game = Robolectric.buildActivity(PackagedGame.class).setup().get();
		init();
		assertEquals("900001", GameInterface.getPackageId());
		// The order relation comes from the portal in the background, so isOrdered is false right
		// after init and turns true later.
		assertFalse(GameInterface.isOrdered());
		waitFor(GameInterface::isOrdered);
	}

	@Test
	public void packageWithoutNetworkShowsErrorAndEndsGame() throws Exception
	{
		network(-1);
		game = Robolectric.buildActivity(PackagedGame.class).setup().get();
		init();
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		ActivityController<GameDialogActivity> dialog = Robolectric.buildActivity(GameDialogActivity.class,
				shadowOf(game).getNextStartedActivity()).setup();
		assertTrue(texts(root(dialog.get())).contains("无法连接网络，《精选游戏包》需要联网验证，请打开网络后重新进入游戏。"));
		click(root(dialog.get()), "确 定");
		try
		{
			close(dialog);
		}
		catch (NoSuchMethodError e)
		{
			// killApp(true) calls System.runFinalizersOnExit, which this JVM no longer has
		}
		assertNull(GameInterface.getInstance());
	}

	@Test
	public void deviceAndPackageIds() throws Exception
	{
		init();
		// %032x zero-pads the positive BigInteger to the 32 lowercase hex digits of the MD5 of the
		// device id.
		String md5 = String.format("%032x", new BigInteger(1,
				MessageDigest.getInstance("MD5").digest("860000000000001".getBytes("UTF-8"))));
		assertEquals(md5, GameInterface.getDeviceId(false));
		assertEquals("@@@@@@@@@", GameInterface.getDeviceId(true));
		// A plain Activity has no package entries, so both come back empty, unlike with
		// PackagedGame.
		assertEquals("", GameInterface.getPackageId());
		assertEquals("", GameInterface.getPackageName());
	}
}
