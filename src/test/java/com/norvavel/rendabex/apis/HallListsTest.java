/*
 * Reads each hall list and prize call of GameHallService against data that GameServerStub builds
 * up in the same test, such as a sent challenge, awarded medals or a bound mobile. These calls
 * return their reader or request objects directly, so once the challenge dialog is consumed no
 * further dialog handling is needed. The last test shows how a list call fails without a server:
 * isSucceed is false and the data fields stay null.
 */
package com.norvavel.rendabex.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rendabex.sdk.GetBattleListMoreRequest;
import com.rendabex.sdk.MoreProductListReader;
import com.rendabex.sdk.PlayerInfo;
import com.rendabex.sdk.SubmitGoldCouponRequest;
import com.norvavel.rendabex.model.BattleInfo;
import com.norvavel.rendabex.model.Gift;
import com.norvavel.rendabex.model.Issue;
import com.norvavel.rendabex.model.OtherGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.GameServerStub;

/** The lists and prizes of the hall pages. */
@RunWith(RobolectricTestRunner.class)
public class HallListsTest extends HallTestBase {
	@Test
	public void battleListsAndHallInfo() throws Exception {
		String me = login();
		String other = game.player("小红").uid;
		GameHallService hall = Apis.getInstance().getGamehallService();
		// The player gets exactly COST_PK beans before the challenge is sent with no pre-check,
		// and the one dialog that follows is awaited so the send has finished before the lists are
		// read.
		game.addBeans(me, GameServerStub.COST_PK);
		hall.sendChallenge(activity, "来战!", Arrays.asList(other), null, "c07", null);
		nextDialog(null);
		MoreProductListReader invite = hall.getMoreProductList(0, "c07");
		assertEquals("小红", invite.users.get(0).name);
		assertEquals("来挑战我吧!", invite.talk);
		GetBattleListMoreRequest records = hall.getBattleListMore();
		assertEquals(1, records.winList.size());
		// A battle's details are looked up by the startTime of its record in the win list.
		BattleInfo detail = hall.getBattleInfo(records.winList.get(0).startTime);
		assertEquals("来战!", detail.opponentId);
		assertEquals(2, detail.winCount);
		PlayerInfo info = hall.getHallInfo();
		assertEquals(2, info.medal);
		assertEquals(1, info.total);
		assertEquals(1, info.score);
		assertEquals("本周金牌大奖: 手机一部", hall.getWeeklyPrize());
	}

	@Test
	public void prizesLotteryAndExchange() {
		String me = login();
		GameHallService hall = Apis.getInstance().getGamehallService();
		// Eight medals cover two successful submitGoldCoupon calls, but not the third one at the
		// end, which is refused for lack of medals.
		game.award(me, 8);
		Gift big = hall.getPrizeInfo("001").thisIssue.bigPrizes.get(0);
		assertEquals(GameServerStub.MEDALS_LOTTERY, big.lottery_medal);
		SubmitGoldCouponRequest draw = hall.submitGoldCoupon("", "" + big.id, 0, 1);
		assertTrue(draw.couponId.length() > 0);
		assertEquals(GameServerStub.MEDALS_LOTTERY, draw.cstfg);
		assertTrue(hall.submitGoldCoupon("", "" + big.id, 1, 1).isSucceed());
		assertEquals(1, Apis.MYSELF.score);
		// Each of the two successful submissions leaves a ticket, so the coupon list holds two.
		assertEquals(2, hall.getMyCoupons().tickets.size());
		// getPrizeHistory(12) returns issue 12 first, holding the two prizes the player has just
		// won.
		Issue last = hall.getPrizeHistory(12).issues.get(0);
		assertEquals(12, last.index);
		assertEquals(2, last.myPrizes.size());
		assertEquals("邮乐卡", hall.getUleCardInfo().prizes.get(0).name);
		SubmitGoldCouponRequest refused = hall.submitGoldCoupon("", "" + big.id, 1, 1);
		assertFalse(refused.isSucceed());
		assertEquals("金牌不足", refused.getErrorMsg());
	}

	@Test
	public void mailCardOfTheBoundMobile() {
		String me = login();
		game.get(me).mobile = "13800138000";
		game.award(me, 5);
		GameHallService hall = Apis.getInstance().getGamehallService();
		// For a player with a bound mobile, queryMedalStatus returns that number as the cardId.
		assertEquals("13800138000", hall.queryMedalStatus("13800138000").cardId);
		MailCardService cards = Apis.getInstance().getMailCardService();
		// getPassword answers 0 for the mobile bound to the player and 2 for any other number, and
		// recoverPassword is refused for that other number.
		assertEquals(0, cards.getPassword("13800138000"));
		assertEquals(2, cards.getPassword("13900139000"));
		assertFalse(hall.recoverPassword("13900139000"));
	}

	@Test
	public void otherGamesToDownload() {
		login();
		OtherGameValue game0 = Apis.getInstance().getGamehallService().getGameDownList(0, 1).games.get(0).otherGames.get(0);
		// The download URL must point to one of the two apk files served from game.files.
		assertTrue(game0.otherGameValueDownUrl, game0.otherGameValueDownUrl.matches("http://download\\.example/(tankduel|wordhunt)\\.apk"));
	}

	@Test
	public void withoutNetworkAListFailsQuietly() {
		login();
		// After the proxy port is set to 1, list calls reach no server: the reader reports failure
		// with null battles, and getHallInfo returns null.
		System.setProperty("http.proxyPort", "1");
		MoreProductListReader list = Apis.getInstance().getGamehallService().getMoreProductList(1, "c08");
		assertFalse(list.isSucceed());
		assertEquals(null, list.battles);
		assertEquals(null, Apis.getInstance().getGamehallService().getHallInfo());
	}
}
