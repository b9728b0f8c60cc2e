/*
 * Drives the hall activity RendaBex under Robolectric through its pages, as a player would, while
 * `game` keeps the server side. Each test first seeds `game` with players, beans, medals or
 * battles. It then opens the hall with an open type stored in prefs, moves around with tap, and
 * checks the page id, the shown texts, dialogs and toasts, and the state `game` ends with.
 * Background loads answer on other threads, so waitFor and waitUntil alternate idling the main
 * looper with short real sleeps until the expected text or condition appears. Pages are told apart
 * by getCurrentPageId, such as p01 for the main page, or by the view class of the current page
 * where a page has no id.
 */
package com.norvavel.rendabex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.HallTestBase;
import com.norvavel.rendabex.model.OtherGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.GameServerStub;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The hall's pages as a player goes through them, against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HallUiTest extends HallTestBase {
	/**
	 * The activity built by the latest openHall; page() reads it, and a test that opens the hall
	 * again replaces it.
	 */
	private RendaBex hall;

	/** The game logs a player in and opens the hall with the given open type. */
	private String openHall(int openType) {
		// The returned uid is the logged-in player's key in `game`, which tests use to read or
		// change that player on the server side.
		String uid = login();
		// Stored before the activity is built, because setup() runs create, start and resume in
		// one go; commit writes synchronously, so the value is already there.
		prefs.edit().putInt(RendaBex.OPEN_TYPE, openType).commit();
		hall = Robolectric.buildActivity(RendaBex.class).setup().get();
		return uid;
	}

	/** Lets the background loads finish until the page shows the text, and returns its view. */
	private View waitFor(String text) throws InterruptedException {
		// At most 300 rounds of 20 ms looper time plus 10 ms of real sleep, about 6 s of looper
		// time and 3 s of real time, before the test fails.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			View v = find(RendaBex._content, text);
			Dialog d = ShadowDialog.getLatestDialog();
			// A found view counts only while no ProgressDialog shows, so text left on the page
			// from before a load does not end the wait early; an AlertDialog does not hold it
			// back.
			if (v != null && !(d instanceof ProgressDialog && d.isShowing())) return v;
			// The real sleep gives the background threads time to post their answers to the main
			// looper before the next idle.
			Thread.sleep(10);
		}
		// The failure lists every text on the content view, so a report shows what the page held
		// instead.
		throw new AssertionError("no " + text + " in " + texts(RendaBex._content));
	}

	/** Lets the background work finish until the condition holds. */
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Unlike waitFor, this gives up silently after 300 rounds; callers that need the condition
		// assert it afterwards, as waitForToast does.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	private static void waitForToast(String text) throws InterruptedException {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Repeats the check so that a toast that never came fails with both texts in the message.
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static View find(View v, String text) {
		// A substring match in depth-first order; EditText and Button extend TextView, so a
		// field's current text matches too, which is how the prefilled challenge text is found.
		// Gives null when nothing matches.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static List<String> texts(View v) {
		List<String> all = new ArrayList<String>();
		// Collects every text in depth-first order; tests call contains on this list, which needs
		// a whole text to be equal, unlike find.
		if (v instanceof TextView) all.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return all;
	}

	/** Taps the view that shows the text: a list row through its list, anything else directly. */
	private void tap(String text) throws InterruptedException {
		// Waiting first makes sure the view exists and no loading spinner covers it.
		View v = waitFor(text);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AbsListView)) v = (View) v.getParent();
		if (v.getParent() instanceof AbsListView) {
			AbsListView list = (AbsListView) v.getParent();
			// The position comes from the list itself, so it matches even with recycled rows; the
			// id 0 is passed without being looked up.
			list.performItemClick(v, list.getPositionForView(v), 0);
		} else {
			v.performClick();
		}
	}

	/**
	 * Empty when no page is shown, as after a pushed page that failed to load.
	 */
	private String page() {
		return hall.getCurrentPageId();
	}

	@Test
	public void theHallOpensOnTheMainPageWithTheServersCounts() throws Exception {
		game.player("阿强");
		openHall(RendaBex.OPEN_TYPE_NORMAL);
		// 阿强 is the only other player, since the count leaves out the logged-in player; waiting on
		// it means the main page has loaded.
		waitFor("(1个玩家)");
		assertEquals("p01", page());
		assertTrue(texts(RendaBex._content).contains("(2款游戏)"));
		assertTrue(texts(RendaBex._content).contains("(0封战书)"));
		assertTrue(texts(RendaBex._content).contains("0豆"));
		tap("个人资料");
		waitFor("修  改");
		assertEquals("p05", page());
		// The key event is null; back from the profile returns to the main page without finishing
		// the activity.
		hall.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("p01", page());
		tap("绑定手机");
		AlertDialog sms = nextDialog(null);
		assertEquals("绑定手机号码, 送你200豆!\n\n将发送1条短信", shadowOf(sms).getMessage());
		sms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The count 1 matches the one SMS announced in the dialog message.
		paySms(1);
		assertEquals("正在绑定", shadowOf(nextDialog(sms)).getTitle());
	}

	/** Another player challenges the given ones, as that player's game would. */
	private void challenge(String from, String... to) {
		// Gives the challenger exactly COST_PK per invited player, which submitbattlev05 takes, so
		// the battle is always created and the challenger ends with 0 beans. Each invited player
		// gets the message "<name>向你发出了挑战: 来战".
		game.addBeans(from, GameServerStub.COST_PK * to.length);
		game.answer("<xml><cmd>submitbattlev05</cmd><uid>" + from + "</uid><u>" + String.join(",", to) + "</u><g>来战</g></xml>");
	}

	@Test
	public void inviteChallengesTheCheckedPlayersAndRefusesAnEmptyChoiceOrText() throws Exception {
		for (String name : new String[] { "阿强", "小美", "大壮", "老王" }) game.player(name);
		String uid = openHall(RendaBex.OPEN_TYPE_NORMAL);
		// Exactly one COST_PK, so challenging one player leaves 0 beans, as asserted below.
		game.addBeans(uid, GameServerStub.COST_PK);
		tap("下战书");
		EditText text = (EditText) find(waitFor("挑  战").getRootView(), "来挑战我吧!");
		// Text of only spaces is refused as empty, and this check comes before the check for a
		// chosen player.
		text.setText(" ");
		tap("挑  战");
		assertEquals("战书宣言为空", ShadowToast.getTextOfLatestToast());
		text.setText("敢来吗");
		// the first three rows are checked: 大壮, 小美, 老王
		tap("大壮");
		tap("小美");
		tap("老王");
		tap("挑  战");
		assertEquals("请选择作战对象!", ShadowToast.getTextOfLatestToast());
		tap("阿强");
		tap("挑  战");
		AlertDialog sent = nextDialog(null);
		assertEquals("开始游戏, 打出你的最高分!", shadowOf(sent).getMessage());
		// Only 阿强, u1, was chosen, so only u1 gets the message and 小美, u2, gets none.
		assertEquals("[向你发出了挑战: 敢来吗]", game.get("u1").messages.toString());
		assertEquals("[]", game.get("u2").messages.toString());
		assertEquals(0, game.get(uid).beans);
		press(sent, AlertDialog.BUTTON_POSITIVE);
		// Confirming the sent challenge finishes the hall.
		assertTrue(hall.isFinishing());
	}

	@Test
	public void aBattleIsPaidBySmsOrAcceptedFromItsDetailPage() throws Exception {
		String rival = game.player("阿强").uid;
		String uid = openHall(RendaBex.OPEN_TYPE_NORMAL);
		// The player has 0 beans, less than the COST_APPLY that accepting takes.
		challenge(rival, uid);
		tap("我要应战");
		tap("应  战");
		// without the beans the battle is paid by SMS
		AlertDialog accept = nextDialog(null);
		View pay = find(accept.getWindow().getDecorView(), "短信支付");
		((View) pay.getParent().getParent()).performClick();
		// 20 beans owed against 0 held, and (20 + 20 - 1) / 20 = 1 SMS of 20 beans.
		assertEquals("余额不足, 充值后应战\n\n将发送1条短信", shadowOf(nextDialog(accept)).getMessage());
		assertEquals("p03", page());
		// Exactly COST_APPLY now, so the second try is paid from beans and ends at 0.
		game.addBeans(uid, GameServerStub.COST_APPLY);
		hall.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		tap("我要应战");
		tap("阿强");
		tap("马上应战");
		accept = nextDialog(null);
		// In this dialog the negative button goes on to accept, as the success toast after it
		// shows.
		accept.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForToast("应战成功, 开始游戏吧!");
		assertTrue(hall.isFinishing());
		assertEquals(0, game.get(uid).beans);
	}

	private static List<EditText> edits(View v) {
		// Depth-first order as well; tests pick form fields by index, so reordering a page's
		// fields shifts those indexes.
		List<EditText> all = new ArrayList<EditText>();
		if (v instanceof EditText) all.add((EditText) v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.addAll(edits(((ViewGroup) v).getChildAt(i)));
		return all;
	}

	@Test
	public void prizesDrawExchangeAndShowCouponsWinnersAndTheMailCard() throws Exception {
		String uid = login();
		game.award(uid, 10);
		// An 11-digit mobile that matches is what the mail card commands require.
		game.get(uid).mobile = "13800001234";
		openHall(RendaBex.OPEN_TYPE_NORMAL);
		tap("奖品专区");
		waitFor("10 块金牌");
		assertEquals("p04", page());
		tap("抽 奖");
		// The lottery takes MEDALS_LOTTERY, 2 medals per coupon, and coupon ids start with c; 10 -
		// 2 = 8 remain.
		assertTrue(shadowOf(click(nextDialog(null), AlertDialog.BUTTON_POSITIVE)).getMessage().toString().startsWith("感谢您的参与!\n\n您的金牌奖券的号码是: c"));
		assertEquals(10 - GameServerStub.MEDALS_LOTTERY, game.get(uid).medals);
		waitFor((10 - GameServerStub.MEDALS_LOTTERY) + " 块金牌");
		tap("兑 奖");
		assertEquals("兑奖信息提交成功, 感谢你的参与, 我们工作人员将会与您联系!", shadowOf(click(nextDialog(null), AlertDialog.BUTTON_POSITIVE)).getMessage());
		// The exchange takes MEDALS_EXCHANGE, 5, so 10 - 2 - 5 = 3 medals remain.
		assertEquals(10 - GameServerStub.MEDALS_LOTTERY - GameServerStub.MEDALS_EXCHANGE, game.get(uid).medals);
		tap("我的抽奖券");
		waitFor("2026-12-20");
		assertEquals(CouponsView.class, hall.getCurrentPage().viewClass);
		hall.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// While refuse is set, every command fails with status 9, so the winners list offers a
		// retry; refuse is cleared before the retry is pressed.
		game.refuse = true;
		tap("中奖名单");
		AlertDialog retry = nextDialog(null);
		assertEquals("暂没有上期中奖名单，敬请期待...", shadowOf(retry).getMessage());
		game.refuse = false;
		press(retry, AlertDialog.BUTTON_POSITIVE);
		waitFor("开奖日期: 2026-12-13");
		assertEquals("p07", page());
		hall.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// An empty mobile fails the 11-digit check, so the exchange stops with that error dialog.
		game.get(uid).mobile = "";
		tap("兑 换");
		AlertDialog failed = nextDialog(retry);
		assertEquals("取回密码手机号码有误", shadowOf(failed).getMessage());
		press(failed, AlertDialog.BUTTON_POSITIVE);
		game.get(uid).mobile = "13800001234";
		tap("兑 换");
		EditText medals = edits(waitFor("邮乐卡号").getRootView()).get(0);
		assertEquals(ULEExchangeView.class, hall.getCurrentPage().viewClass);
		medals.setText("2");
		((ViewGroup) medals.getParent()).getChildAt(1).performClick();
		assertEquals("恭喜您！您已用金牌成功兑换2元！快快去邮乐挑选商品吧！", shadowOf(nextDialog(failed)).getMessage());
		// 2 medals at YUAN_PER_MEDAL 1 make 2 yuan, and 3 - 2 = 1 medal remains.
		assertTrue(texts(RendaBex._content).contains("剩余金牌数:1"));
	}

	@Test
	public void thePrizesPageOffersToBindThePhoneBySms() throws Exception {
		// The new player's mobile is empty, so the prizes page first asks for the phone to be
		// bound.
		openHall(RendaBex.OPEN_TYPE_NORMAL);
		tap("奖品专区");
		AlertDialog bind = nextDialog(null);
		assertEquals("大奖和你,一个手机号的距离...", shadowOf(bind).getTitle());
		bind.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		paySms(1);
		assertEquals("正在绑定", shadowOf(nextDialog(bind)).getTitle());
		assertEquals("p04", page());
	}

	@Test
	public void theProfileIsEditedAndSavedAndBadNicknamesOrAgesAreRefused() throws Exception {
		String uid = openHall(RendaBex.OPEN_TYPE_NORMAL);
		// Set only on the server side; it must still be "1" after the save, so the form carries
		// the overseas flag through unchanged.
		game.get(uid).overseas = "1";
		tap("个人资料");
		tap("修  改");
		waitFor("取  消");
		List<EditText> form = edits(RendaBex._content);
		// Indexes 0, 6 and 7 in the form's depth-first order: nickname, age and address.
		EditText nick = form.get(0), age = form.get(6), address = form.get(7);
		nick.setText("");
		tap("修  改");
		assertEquals("昵称填写错误", ShadowToast.getTextOfLatestToast());
		// Seven Chinese characters, one more than the limit of six.
		nick.setText("一二三四五六七");
		tap("修  改");
		assertEquals("昵称不能超过6个汉字或12个英文字母", ShadowToast.getTextOfLatestToast());
		nick.setText("阿强");
		age.setText("150");
		tap("修  改");
		assertEquals("年龄范围错误", ShadowToast.getTextOfLatestToast());
		age.setText("20");
		address.setText("北京");
		tap("修  改");
		waitFor("我的个人资料");
		assertEquals("p05", page());
		assertTrue(texts(RendaBex._content).contains("阿强"));
		assertEquals("阿强", game.get(uid).name);
		assertEquals("20", game.get(uid).age);
		assertEquals("北京", game.get(uid).address);
		assertEquals("1", game.get(uid).overseas);
		// back on the main page, it shows the new name
		hall.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		waitFor("阿强");
		assertEquals("p01", page());
	}

	@Test
	public void standingsChallengeTheChosenAndLeadToTheMessagesAndBackToTheHall() throws Exception {
		// Every name has two characters, so each gets 200; 老王, u4, is then set to 50 and ranks
		// last. List.sort is stable, so u1 to u3 keep their order.
		for (String name : new String[] { "阿强", "小美", "大壮", "老王" }) game.player(name).best = name.length() * 100;
		game.get("u4").best = 50;
		// 小李 has no best score, -1, so the standings leave him out.
		String rival = game.player("小李").uid;
		String uid = login();
		challenge(rival, uid);
		// Enough beans for three opponents at COST_PK each.
		game.addBeans(uid, 3 * GameServerStub.COST_PK);
		openHall(RendaBex.OPEN_TYPE_STANDINGS);
		waitFor("大壮");
		assertEquals("p06", page());
		tap("挑  战");
		assertEquals("开始游戏, 打出你的最高分!", shadowOf(nextDialog(null)).getMessage());
		assertEquals(1, game.get("u1").messages.size());
		// The challenge reaches 阿强, who ranks first, and leaves out 老王, who ranks last.
		assertEquals(0, game.get("u4").messages.size());
		tap("信  息");
		waitFor("向你发出了挑战: 来战");
		assertEquals("p99", page());
		// Back from the messages goes to the main page, not to the standings the hall opened on.
		hall.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		waitFor("我要应战");
		assertEquals("p01", page());
	}

	@Test
	public void aMessageIsReadInItsDetailAndDeletedFromTheMenu() throws Exception {
		String uid = login();
		challenge(game.player("阿强").uid, uid);
		challenge(game.player("小美").uid, uid);
		openHall(RendaBex.OPEN_TYPE_NORMAL);
		waitFor("(2个玩家)");
		// The unread count of 2 is shown as a text of its own.
		assertTrue(texts(RendaBex._content).contains("2"));
		tap("信  息");
		tap("中奖信息 (未读)");
		waitFor("阿强向你发出了挑战: 来战");
		assertEquals(MessageDetailView.class, hall.getCurrentPage().viewClass);
		hall.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("p99", page());
		((CheckBox) ((ViewGroup) waitFor("小美向你发出了挑战").getParent()).getChildAt(0)).performClick();
		Menu menu = new RoboMenu(hall);
		// The hall fills the menu itself, so the delete item is read from what it prepared.
		hall.onPrepareOptionsMenu(menu);
		assertEquals("删除", menu.getItem(0).getTitle());
		hall.onOptionsItemSelected(menu.getItem(0));
		// The message left was read in its detail, so its row no longer shows the unread mark.
		waitFor("中奖信息\n阿强向你发出了挑战: 来战");
		assertEquals(null, find(RendaBex._content, "小美"));
		// The count is read from the Apis singleton, which agrees with the page after reading one
		// message and deleting the other.
		assertEquals(0, Apis.getInstance().getGamehallService().getMessages().getUnreadCount());
	}

	@Test
	public void aPushedPageOpensOnceAndBackLeadsToTheMainPageThenOut() throws Exception {
		login();
		prefs.edit().putString(RendaBex.LOAD_VIEW_ID, "p10").commit();
		openHall(RendaBex.OPEN_TYPE_PUSH);
		waitFor("PK战局");
		assertEquals("p10", page());
		// The hall removes the pushed page id once it has opened that page, so the page is opened
		// only once.
		assertEquals(null, prefs.getString(RendaBex.LOAD_VIEW_ID, null));
		hall.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		waitFor("我要应战");
		assertEquals("p01", page());
		hall.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// Back from the main page finishes the hall, even after it was opened by a push.
		assertTrue(hall.isFinishing());
		// with no battle to accept, the pushed battle page shows an empty list
		prefs.edit().putString(RendaBex.LOAD_VIEW_ID, "p03").commit();
		openHall(RendaBex.OPEN_TYPE_PUSH);
		waitFor("我要应战");
		assertEquals("p03", page());
		// while the server is busy, the pushed profile page is not shown but warned of
		game.refuse = true;
		prefs.edit().putString(RendaBex.LOAD_VIEW_ID, "p05").commit();
		openHall(RendaBex.OPEN_TYPE_PUSH);
		waitForToast("网络连接失败，请稍后重试");
		// The warning is the hall's own network text, not the server's busy message, and no page
		// is shown.
		assertEquals("", page());
	}

	@Test
	public void otherGamesAreListedAndTheirButtonAsksTheServiceToDownload() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openHall(RendaBex.OPEN_TYPE_NORMAL);
		tap("精彩游戏");
		waitFor("Word Hunt");
		assertEquals("p09", page());
		tap("下  载");
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		// The request is a broadcast, not a started activity; its action is the package name with
		// CMD_START_DOWNLOAD_TASK appended and no separator.
		assertEquals(hall.getPackageName() + "CMD_START_DOWNLOAD_TASK", download.getAction());
		// The first download button belongs to Tank Duel, the first game in the server's list,
		// which the broadcast carries as a Serializable OtherGameValue.
		assertEquals("Tank Duel", ((OtherGameValue) download.getSerializableExtra("DisplayInfo_Key")).otherGameValueName);
	}

	@Test
	public void battleRecordsOpenTheBattlesDetail() throws Exception {
		String rival = game.player("阿强").uid;
		String uid = login();
		// Here the logged-in player is the challenger, so the battle is listed among the battles
		// they sent.
		challenge(uid, rival);
		openHall(RendaBex.OPEN_TYPE_NORMAL);
		tap("我的战功");
		waitFor("我发送的战书");
		assertEquals("p10", page());
		tap("战书 1");
		waitFor("我 的战书详情");
		assertEquals(ScoreDetailView.class, hall.getCurrentPage().viewClass);
	}

	@Test
	public void shareOpensTheSmsAppWithTheRecipientsAndRefusesNone() throws Exception {
		openHall(RendaBex.OPEN_TYPE_SHARE);
		waitFor("立即分享");
		assertEquals("p14", page());
		// a contact without a phone number adds no recipient
		RoboCursor people = new RoboCursor(), phones = new RoboCursor();
		people.setColumnNames(Arrays.asList("_id", "display_name"));
		people.setResults(new Object[][] { { "1", "小明" } });
		phones.setResults(new Object[0][]);
		// These are the URIs of ContactsContract.Contacts and CommonDataKinds.Phone, so the
		// contact picker reads one contact and no phone rows.
		shadowOf(hall.getContentResolver()).setCursor(Uri.parse("content://com.android.contacts/contacts"), people);
		shadowOf(hall.getContentResolver()).setCursor(Uri.parse("content://com.android.contacts/data/phones"), phones);
		tap("添加收件人");
		AlertDialog contacts = nextDialog(null);
		shadowOf(contacts).clickOnItem(0);
		press(contacts, AlertDialog.BUTTON_POSITIVE);
		assertEquals("", edits(RendaBex._content).get(0).getText().toString());
		tap("立即分享");
		// With no recipients, the hall refuses in a dialog instead of opening the SMS app.
		assertEquals("短信收件人为空,本消息不会被发送!", shadowOf(nextDialog(null)).getMessage());
		edits(RendaBex._content).get(0).setText("13800001234,13900001234");
		tap("立即分享");
		Intent sms = shadowOf(hall).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// Comma-separated numbers from the field are passed joined by semicolons.
		assertEquals("13800001234;13900001234", sms.getStringExtra("address"));
		// The body starts with the share text from the welcome answer, which the server sends as
		// Base64 of GBK bytes.
		assertTrue(sms.getStringExtra("sms_body").startsWith("我在游戏大厅玩得正开心"));
		waitUntil(() -> game.reports.size() == 2);
		// The share reaches the server as its second report, carrying command code c33.
		assertTrue(game.reports.get(1).contains("<cmdcode>c33</cmdcode>"));
	}

	@Test
	public void beansAreBoughtBySmsFromTheHeader() throws Exception {
		openHall(RendaBex.OPEN_TYPE_NORMAL);
		waitFor("(0个玩家)");
		tap("0豆");
		EditText beans = edits(waitFor("请输入您要充的tom豆数").getRootView()).get(0);
		beans.setText("300");
		tap("确认");
		assertEquals("您输入的tom豆数非法，请输入200的整数倍的tom豆数", ShadowToast.getTextOfLatestToast());
		// A multiple of 200, but above the int maximum of 2147483647, and it is refused with the
		// same message as 300.
		beans.setText("20000000000");
		tap("确认");
		assertEquals("您输入的tom豆数非法，请输入200的整数倍的tom豆数", ShadowToast.getTextOfLatestToast());
		beans.setText("400");
		tap("确认");
		AlertDialog confirm = nextDialog(null);
		// 400 is two steps of 200, so two SMS at 2 yuan each, 4 yuan in all.
		assertEquals("充400tom豆, 资费4元", shadowOf(confirm).getMessage());
		AlertDialog sms = click(confirm, AlertDialog.BUTTON_POSITIVE);
		assertEquals("购买2条短信的豆\n\n将发送2条短信", shadowOf(sms).getMessage());
		sms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		paySms(2);
		assertEquals("充豆已成功，存在延时现象，稍候请打开个人资料查看结果", shadowOf(nextDialog(sms)).getMessage());
	}

	@Test
	public void aPlayerIsFollowedFromTheInviteList() throws Exception {
		String rival = game.player("阿强").uid;
		String uid = openHall(RendaBex.OPEN_TYPE_NORMAL);
		tap("下战书");
		View row = (View) waitFor("阿强").getParent();
		// A long click on the row offers 关注; after following, the row offers 取消关注 instead.
		row.performLongClick();
		tap("关注");
		waitFor("取消关注");
		// The server's friends set holds exactly the rival's uid.
		assertEquals("[" + rival + "]", game.get(uid).friends.toString());
	}

	@Test
	public void aFailedLoadShowsAWarningAndStaysOnTheMainPage() throws Exception {
		openHall(RendaBex.OPEN_TYPE_NORMAL);
		waitFor("(0个玩家)");
		game.refuse = true;
		tap("个人资料");
		// The load fails while the main page is already shown, so the hall stays on p01.
		waitForToast("获取个人资料失败, 请重试!");
		assertEquals("p01", page());
		// offline, the load is cancelled and its spinner closed
		shadowOf(hall.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		tap("个人资料");
		// Read right after the tap with no idling, so the offline warning is shown while the tap
		// is handled.
		assertEquals("您的网络不可用，请检查网络!", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
