/*
 * Drives Apis.init through a Robolectric activity against GameServerStub, then checks what init
 * leaves behind. That includes the uid and name in the game's SharedPreferences, the toast or
 * alert dialog it shows, and the static fields of GetWelcome and GetWelcomePushInit filled from
 * the welcome answer. Each test starts from HallTestBase.start, so the prefs are empty and no
 * player exists until login() or init() runs.
 */
package com.norvavel.rendabex.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norvavel.rendabex.apis.cmds.GetWelcome;
import com.norvavel.rendabex.apis.cmds.GetWelcomePushInit;

import org.junit.Test;
import stubs.GameServerStub;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Apis.init: the login, the greeting, the welcome settings, and the game going on alone offline. */
@RunWith(RobolectricTestRunner.class)
public class ApisTest extends HallTestBase {
	@Test
	public void initLogsInOnceAndGreetsTheKnownPlayer() {
		// login() runs init once; with empty prefs the server registers the first player, which
		// this test expects to get uid u1.
		String uid = login();
		assertEquals("u1", uid);
		game.get(uid).name = "阿强";
		// A second init finds the uid already stored, so no second player is made (the check on u2
		// relies on this), and the name now held on the server is what ends up in PREF_NAME.
		init();
		assertEquals("欢迎回来，无名英雄!", ShadowToast.getTextOfLatestToast());
		assertEquals(uid, Apis.getInstance().getUserService().getUserId());
		assertEquals(null, game.get("u2"));
		assertEquals("阿强", prefs.getString(SystemConst.PREF_NAME, ""));
	}

	@Test
	public void welcomeStoresWhatTheServerSends() {
		String uid = login();
		// These welcome values are already stored by the login alone, before any explicit
		// getWelcome call below.
		assertEquals("欢迎来到游戏大厅!", Apis.getGreet(activity));
		assertEquals("10661234", prefs.getString(SystemConst.PREF_PAY_PORT, ""));
		assertEquals("JH", prefs.getString(SystemConst.PREF_PAY_MSG, ""));
		assertEquals("10661000", activity.getSharedPreferences(Apis.MM_Pay_Port, 0).getString(Apis.MM_Pay_Port, ""));
		assertEquals(3, Apis.getInstance().getGamehallService().getGamehallInfo().getFreeCount());
		assertEquals("p04", GetWelcome.ICON2INDEX);
		assertEquals("我在游戏大厅玩得正开心, 快来挑战我! 玩家" + uid, GetWelcome.SHARE);
		assertTrue(GetWelcome.adList.containsKey("001") && GetWelcome.adList.containsKey("002"));
		assertEquals("03", GetWelcome.adList.get("001").showType);
		assertEquals(GameServerStub.COST_APPLY, Apis.getInstance().getChargeService().getPrice(7));
		Apis.getInstance().getUserService().getWelcome();
		// After the explicit getWelcome, GetWelcome.method holds three entries; start() clears
		// this static list before each test so its size does not carry over.
		assertEquals(3, GetWelcome.method.size());
		game.get(uid).name = "阿强";
		Apis.getInstance().getUserService().getWelcomePushInit();
		assertEquals("欢迎回来, 阿强!", GetWelcomePushInit.welcome);
	}

	@Test
	public void withoutNetworkTheGameGoesOnAlone() {
		// Clearing the active network info makes the device look offline, so init shows the
		// offline alert, creates no player and stores no uid.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		init();
		assertEquals("连接游戏服务器失败, 请检查网络功能是否开启, 点击继续进行单机游戏..", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(null, game.get("u1"));
		assertEquals("", prefs.getString(SystemConst.PREF_UID, ""));
	}

	@Test
	public void aRefusedLoginLeavesNoUid() {
		// With refuse set, the server turns the login down; the client shows the same alert as
		// when offline and PREF_UID stays empty.
		game.refuse = true;
		init();
		assertEquals("连接游戏服务器失败, 请检查网络功能是否开启, 点击继续进行单机游戏..", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("", prefs.getString(SystemConst.PREF_UID, ""));
	}
}
