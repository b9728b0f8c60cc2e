/*
 * Covers single games through GameHallService: three free starts, an activation offer paid by one
 * SMS, and score uploads that either open the standings or first ask for a bean charge. Each step
 * shows an AlertDialog, which the test finds with nextDialog and answers with press or click. A
 * charge is confirmed with paySms only after the server balance has been raised.
 */
package com.norvavel.rendabex.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvavel.rendabex.RendaBex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import stubs.GameServerStub;

/** A single game: its activation, and the upload of its score with the charge when beans are owed. */
@RunWith(RobolectricTestRunner.class)
public class SingleGameTest extends HallTestBase {
	@Test
	public void freePlaysThenActivationBySms() throws Exception {
		String uid = login();
		GameHallService hall = Apis.getInstance().getGamehallService();
		// The first three starts open no dialog, matching a free count of 3, and the fourth start
		// asks for activation.
		for (int i = 0; i < 3; i++) hall.startSingleGame(activity);
		assertEquals(null, ShadowDialog.getLatestDialog());
		hall.startSingleGame(activity);
		AlertDialog pay = nextDialog(null);
		// Declining leaves PREF_ACTIVATE false, so the next start asks again.
		press(pay, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(prefs.getBoolean(SystemConst.PREF_ACTIVATE, false));
		hall.startSingleGame(activity);
		pay = nextDialog(pay);
		press(pay, DialogInterface.BUTTON_POSITIVE);
		ShadowSmsManager.TextSmsParams sms = paySms(1);
		// The SMS goes to the pay port stored at login, and its text is the stored pay message
		// followed by 99 and the uid.
		assertEquals("10661234", sms.getDestinationAddress());
		assertEquals("JH99" + uid, sms.getText());
		AlertDialog done = nextDialog(pay);
		assertEquals("激活成功", shadowOf(done).getTitle());
		press(done, DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs.getBoolean(SystemConst.PREF_ACTIVATE, false));
		hall.startSingleGame(activity);
		// Once activated, a start opens no new dialog, so the latest dialog is still the success
		// dialog.
		assertEquals(done, ShadowDialog.getLatestDialog());
	}

	@Test
	public void scoreUploadOpensTheStandings() throws Exception {
		String uid = login();
		Apis.getInstance().getGamehallService().submitScore(activity, 500, "60");
		AlertDialog offer = nextDialog(null);
		assertEquals("你的得分: 500\n\n上传积分, 赢金牌大奖!", shadowOf(offer).getMessage());
		AlertDialog done = click(offer, DialogInterface.BUTTON_POSITIVE);
		assertEquals("上传成功", shadowOf(done).getTitle());
		assertEquals(500, game.get(uid).best);
		press(done, DialogInterface.BUTTON_POSITIVE);
		// Confirming the upload starts the RendaBex activity and stores openType 4 in the prefs.
		Intent hall = shadowOf(activity).getNextStartedActivity();
		assertEquals(RendaBex.class.getName(), hall.getComponent().getClassName());
		assertEquals(4, prefs.getInt("openType", 0));
		// The standings under c10 list the uploader first.
		assertEquals(uid, Apis.getInstance().getGamehallService().getStanding("c10").entries.get(0).player.remark);
	}

	@Test
	public void owedBeansAreChargedBeforeTheUpload() throws Exception {
		String uid = login();
		// With the first-submit flag cleared and one single already counted on the server, the
		// upload needs beans: the offer is followed by a prompt for one SMS at 2 yuan.
		prefs.edit().putBoolean(SystemConst.PREF_FIRST_SINGLE_SUBMIT, false).commit();
		game.get(uid).singles = 1;
		Apis.getInstance().getGamehallService().submitScore(activity, 300, "60");
		AlertDialog prompt = click(nextDialog(null), DialogInterface.BUTTON_POSITIVE);
		assertEquals("余额不足, 无法上传积分, 您需要发送1条短信充值, 短信价格2元/条", shadowOf(prompt).getMessage());
		AlertDialog pay = click(prompt, DialogInterface.BUTTON_POSITIVE);
		press(pay, DialogInterface.BUTTON_POSITIVE);
		// The beans are added before the sent intent fires, so the retried upload finds enough; it
		// then takes COST_SINGLE out of the BEANS_PER_SMS credited.
		game.addBeans(uid, GameServerStub.BEANS_PER_SMS);
		paySms(1);
		assertEquals("上传成功", shadowOf(nextDialog(pay)).getTitle());
		assertEquals(GameServerStub.BEANS_PER_SMS - GameServerStub.COST_SINGLE, game.get(uid).beans);
		assertEquals(300, game.get(uid).best);
	}

	@Test
	public void aRefusedUploadShowsTheError() throws Exception {
		login();
		Apis.getInstance().getGamehallService().submitScore(activity, 100, "60");
		AlertDialog offer = nextDialog(null);
		// refuse is set only after the offer is shown, so just the upload request is turned down
		// and its error text reaches the dialog.
		game.refuse = true;
		assertEquals("上传积分失败: 服务器忙, 请稍后再试", shadowOf(click(offer, DialogInterface.BUTTON_POSITIVE)).getMessage());
	}
}
