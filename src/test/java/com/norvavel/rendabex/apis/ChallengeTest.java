/*
 * Plays one challenge end to end between two players who share a single GameServerStub. The
 * challenger pays the PK charge by SMS, sends the challenge and submits a score. A fresh activity
 * then logs in as the other player, finds the challenge in its battle list, accepts it and scores
 * higher. Dialogs are walked in order with nextDialog, each call given the previous dialog so the
 * same one is never returned twice.
 */
package com.norvavel.rendabex.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rendabex.sdk.ActionCallback;
import com.norvavel.rendabex.apis.cmds.PreCheck;
import com.norvavel.rendabex.model.BattleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.GameServerStub;

/** A challenge: sent with a charge first, the challenger's score, then accepted and played by the other player. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest extends HallTestBase {
	@Test
	public void sendAcceptAndScore() throws Exception {
		String me = login();
		String other = game.player("小红").uid;
		GameHallService hall = Apis.getInstance().getGamehallService();
		PreCheck check = hall.createPreCheck(PreCheck.CMDTYPE_PK, 1);
		// The pre-check asks for one charge SMS, and the flow below pays exactly one.
		assertEquals(1, check.requiredSmsCount);
		final AtomicBoolean play = new AtomicBoolean();
		hall.sendChallenge(activity, "来战!", Arrays.asList(other), new ActionCallback() {
			public void onDone() {
				play.set(true);
			}
		}, "c07", check);
		AlertDialog pay = nextDialog(null);
		press(pay, DialogInterface.BUTTON_POSITIVE);
		// Beans are credited on the server before the SMS is reported as sent, so the client's
		// check after the sent intent finds enough; the balance ends at zero, so the challenge
		// takes exactly BEANS_PER_SMS.
		game.addBeans(me, GameServerStub.BEANS_PER_SMS);
		paySms(1);
		AlertDialog sent = nextDialog(pay);
		assertEquals("挑战已发出", shadowOf(sent).getTitle());
		// Confirming the sent dialog runs the ActionCallback and finishes the activity, which the
		// next two assertions check.
		press(sent, DialogInterface.BUTTON_POSITIVE);
		assertTrue(play.get());
		assertTrue(activity.isFinishing());
		assertEquals(0, game.get(me).beans);
		hall.submitBattleScore(activity, 300, "60");
		AlertDialog scored = nextDialog(sent);
		assertEquals("挑战成功", shadowOf(scored).getTitle());

		// the other player's game
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Storing the other uid in the prefs before init makes init log in as that player instead
		// of registering a new one.
		prefs.edit().putString(SystemConst.PREF_UID, other).commit();
		init();
		game.addBeans(other, GameServerStub.COST_APPLY);
		List<BattleInfo> battles = hall.getMoreProductList(1, "c08").battles;
		// As these assertions show, the battle entry carries the challenger's uid in
		// opponentAvatar and the challenge text in opponentId.
		assertEquals(me, battles.get(0).opponentAvatar);
		assertEquals("来战!", battles.get(0).opponentId);
		assertEquals(1, hall.getMessages().getUnreadCount());
		hall.acceptBattle(activity, battles.get(0), "c08", hall.createPreCheck(PreCheck.CMDTYPE_APPLY, 1));
		// acceptBattle works in the background and finishes the activity when it succeeds; the
		// loop idles the main looper, for up to about 20 seconds, until that happens.
		for (int i = 0; i < 2000 && !activity.isFinishing(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertEquals("应战成功, 开始游戏吧!", ShadowToast.getTextOfLatestToast());
		hall.submitBattleScore(activity, 400, "50");
		AlertDialog result = nextDialog(scored);
		String text = shadowOf(result).getMessage().toString();
		// The higher score of 400 wins one medal, and the result message lists each player's score
		// on its own line.
		assertTrue(text, text.startsWith("您赢了！获得金牌1块！\n") && text.contains("\n无名英雄:300 分\n") && text.contains("小红:400 分\n"));
		assertEquals(1, game.get(other).medals);

		// Accepting the same battle a second time is refused with an expired-challenge message.
		hall.acceptBattle(activity, battles.get(0), "c08", null);
		assertEquals("应战失败: 该战书已失效", shadowOf(nextDialog(result)).getMessage());
	}
}
