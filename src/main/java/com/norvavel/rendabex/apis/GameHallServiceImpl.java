/*
 * Runs the game hall's server requests and the dialog flows around a single game, an SMS charge,
 * and a challenge or battle. Every request goes through send, which posts it and returns the same
 * object with its success state. The flows wrap send in run, so the network work leaves the UI
 * thread and the dialogs are built back on it. All SMS payments end in sendSms, whose broadcast
 * receiver counts sent messages, adds them to smsPaid and then fires the charge callback. battleId
 * and applyBbid are shared by the challenge and accept flows and by submitBattleScore, which
 * uploads to whichever of the two was set last.
 */
package com.norvavel.rendabex.apis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import com.rendabex.sdk.BindPhoneResult;
import com.rendabex.sdk.ActionCallback;
import com.rendabex.sdk.ActivateClickListener;
import com.rendabex.sdk.ApplyBattleRequest;
import com.rendabex.sdk.ApplyBattleScoreRequest;
import com.rendabex.sdk.BackKeyBlocker;
import com.rendabex.sdk.BattleResultHandler;
import com.rendabex.sdk.BattleScoreFetcher;
import com.rendabex.sdk.BillTransactionRequest;
import com.rendabex.sdk.StandingsRequest;
import com.rendabex.sdk.CancelClickListener;
import com.rendabex.sdk.ChallengeRequest;
import com.rendabex.sdk.ChargeCompleteCallback;
import com.rendabex.sdk.CouponInfoReader;
import com.rendabex.sdk.CreditRequest;
import com.rendabex.sdk.DialogKeyBlocker;
import com.rendabex.sdk.UleCardInfoRequest;
import com.rendabex.sdk.GameDownListReader;
import com.rendabex.sdk.ChallengeSendCallback;
import com.rendabex.sdk.GetBattleDetailRequest;
import com.rendabex.sdk.GetBattleListMoreRequest;
import com.rendabex.sdk.GetBattleListRequest;
import com.rendabex.sdk.HistoryPrizeReader;
import com.rendabex.sdk.InsufficientBalanceListener;
import com.rendabex.sdk.MedalStatusResponse;
import com.rendabex.sdk.MoreProductListReader;
import com.rendabex.sdk.EnterHallListener;
import com.rendabex.sdk.OpenStandingsListener;
import com.rendabex.sdk.PlayerInfo;
import com.rendabex.sdk.PrivacyLinkClickListener;
import com.rendabex.sdk.ResetCardPasswordRequest;
import com.rendabex.sdk.RetryCallback;
import com.rendabex.sdk.SingleGameClickListener;
import com.rendabex.sdk.SubmitGoldCouponRequest;
import com.rendabex.sdk.SubmitScoreRequest;
import com.norvavel.rendabex.apis.cmds.BaseXmlReader;
import com.norvavel.rendabex.apis.cmds.GetPrizeInfo;
import com.norvavel.rendabex.apis.cmds.PreCheck;
import com.norvavel.rendabex.model.BattleInfo;
import com.norvavel.rendabex.model.Game;
import com.norvavel.rendabex.model.MessageBox;
import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.UiUtils;
import com.norvavel.rendabex.utils.AndroidUtil;
import com.norvavel.rendabex.utils.HttpExecutor;

import java.util.List;

/**
 * The game hall's requests, and the dialogs a game shows around a single game and a battle.
 */
public class GameHallServiceImpl implements GameHallService {
	/** SMS paid so far, by SystemConst.SMS_* type. */
	static final int[] smsPaid = new int[4];
	/**
	 * Opens the preferences that hold activation, free plays and the SMS port and text.
	 */
	private final Context context;
	private final MessageBox messageBox = new MessageBox();
	/**
	 * Its free count is the starting number of free plays while no count is stored yet.
	 */
	private final Game game = new Game();
	/**
	 * Set each time getHallInfo succeeds; null until then.
	 */
	private String weeklyPrize;
	/** The challenge this player sent last (bid), or the battle accepted last (bbid). */
	private String battleId;
	/**
	 * The bbid of the battle accepted last. After either flow succeeds, only one of it and
	 * battleId is set, and submitBattleScore uploads to applyBbid whenever it is non-null.
	 */
	private String applyBbid;

	/**
	 * Work that run does off the UI thread; it may block on the network.
	 */
	public interface ResultTask<T> {
		T compute();
	}

	public interface ResultCallback<T> {
		void accept(T result);
	}

	/**
	 * Carries the precheck to the upload button's listener in submitScore.
	 */
	public static class ChallengeOutcome {
		public PreCheck precheck;
	}

	/** The activation step of startSingleGame. */
	public class Activation {
		/**
		 * Each owner class only holds the enclosing service, so the SDK listener given the owner
		 * can reach it and the static helpers below.
		 */
		public final GameHallServiceImpl service = GameHallServiceImpl.this;
	}

	/** The dialog after a single game that offers the score upload. */
	public class ScoreUpload {
		public final GameHallServiceImpl service = GameHallServiceImpl.this;
	}

	/** The dialog after the score upload that opens the standings. */
	public class StandingsOffer {
		public final GameHallServiceImpl service = GameHallServiceImpl.this;
	}

	/** A challenge sent once the charge is done. */
	public class ChallengeSend {
		public final GameHallServiceImpl service = GameHallServiceImpl.this;
	}

	/** The upload of the challenger's own score. */
	public class ChallengeScoreUpload {
		public final GameHallServiceImpl service = GameHallServiceImpl.this;
	}

	/** The upload of the score of an accepted battle. */
	public class BattleScoreUpload {
		public final GameHallServiceImpl service = GameHallServiceImpl.this;
	}

	public GameHallServiceImpl(Context context) {
		this.context = context;
	}

	/** Sends a hall request; its isSucceed() tells how it went. */
	public static <T extends BaseXmlReader> T send(T req) {
		// An ErrorMsg from the executor is only logged, so callers never get an exception and must
		// check isSucceed on the returned request.
		try {
			HttpExecutor.getInstance().sendRequest(Apis.getInstance().getContext(), SystemConst.URL, req);
		} catch (ErrorMsg e) {
			L.log(e.toString());
		}
		return req;
	}

	/** Runs the task off the UI thread and hands its result to the callback on it. */
	public static <T> void run(final Activity activity, final ResultTask<T> task, final ResultCallback<T> callback) {
		// A plain thread per call; if compute throws, the thread ends and the callback never runs.
		new Thread() {
			public void run() {
				final T result = task.compute();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callback.accept(result);
					}
				});
			}
		}.start();
	}

	public static Context getContext(GameHallServiceImpl service) {
		return service.context;
	}

	/**
	 * Static entry points let code holding only an owner's service start the private flows.
	 */
	public static void startGameStatic(GameHallServiceImpl service, Activity activity) {
		service.startSingleGame(activity);
	}

	public static void submitScoreBuyStatic(GameHallServiceImpl service, Activity activity, int score, String time) {
		service.submitScoreBuy(activity, score, time);
	}

	public static void submitChallengeStatic(GameHallServiceImpl service, Activity activity, String text, List users,
			ActionCallback callback, String from) {
		service.submitChallenge(activity, text, users, callback, from);
	}

	public static void showErrorMessage(GameHallServiceImpl service, Activity activity, String title, String message) {
		// A one-button dialog with the given title and message.
		UiUtils.showDialog(activity, title, message, "确定");
	}

	private SharedPreferences prefs() {
		// Every call opens the same private preferences file, named by PREF_GAMENAME.
		return context.getSharedPreferences(SystemConst.PREF_GAMENAME, Context.MODE_PRIVATE);
	}

	/** Plays on while the game is activated or free plays are left; else activates it by SMS. */
	public void startSingleGame(final Activity activity) {
		// An activated game needs no check, so it goes on at once.
		if (prefs().getBoolean(SystemConst.PREF_ACTIVATE, false)) return;
		// For example, a free count of 3 lets three games through, storing 2, 1 and then 0. The
		// fourth game asks for activation.
		int left = prefs().getInt(SystemConst.PREF_FREE_COUNT, game.getFreeCount());
		if (left > 0) {
			prefs().edit().putInt(SystemConst.PREF_FREE_COUNT, left - 1).commit();
			return;
		}
		// Activation costs one SMS of the SMS_ACTIVATE type. The success dialog can't be
		// cancelled, so the player must press its button.
		startGame(activity, "免费试玩已结束, 发送短信激活游戏", SystemConst.SMS_ACTIVATE, 1, SystemConst.VIEW_ID_ACTIVITE_TOOL,
				new ChargeCompleteCallback() {
					public void onCharged() {
						AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("激活成功").setMessage("游戏已激活, 祝您玩得开心!").create();
						dialog.setButton("开始游戏", new ActivateClickListener(new Activation(), activity));
						dialog.setCancelable(false);
						dialog.show();
					}
				}, null, false);
	}

	/** After a single game: checks the cost, then offers the upload of the score. */
	public void submitScore(final Activity activity, final int score, final String time) {
		final ScoreUpload owner = new ScoreUpload();
		final ProgressDialog progress = ProgressDialog.show(activity, "提示", "正在连接游戏大厅...");
		// Key presses on the progress dialog go to DialogKeyBlocker while the precheck runs.
		progress.setOnKeyListener(new DialogKeyBlocker(owner));
		run(activity, new ResultTask<PreCheck>() {
			public PreCheck compute() {
				// Asks the server about one single-score upload; the result reaches the upload
				// button's listener inside outcome.
				return createPreCheck(PreCheck.CMDTYPE_SUBMITSINGLESCORE, 1);
			}
		}, new ResultCallback<PreCheck>() {
			public void accept(PreCheck check) {
				progress.dismiss();
				ChallengeOutcome outcome = new ChallengeOutcome();
				outcome.precheck = check;
				TextView privacy = new TextView(activity);
				privacy.setText("免责声明");
				privacy.setOnClickListener(new PrivacyLinkClickListener(owner, activity));
				AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("上传积分")
						.setMessage("你的得分: " + score + "\n\n上传积分, 赢金牌大奖!").setView(privacy).create();
				// setButton, setButton2 and setButton3 fill the positive, negative and neutral
				// buttons.
				dialog.setButton("上传积分", new InsufficientBalanceListener(owner, activity, outcome, score, time));
				dialog.setButton2("再玩一次", new SingleGameClickListener(owner, activity));
				dialog.setButton3("取消", new CancelClickListener(owner));
				dialog.setOnKeyListener(new BackKeyBlocker(owner));
				dialog.show();
			}
		});
	}

	private void submitScoreBuy(final Activity activity, final int score, final String time) {
		run(activity, new ResultTask<SubmitScoreRequest>() {
			public SubmitScoreRequest compute() {
				// The score is sent as a decimal string.
				return send(new SubmitScoreRequest("" + score, time));
			}
		}, new ResultCallback<SubmitScoreRequest>() {
			public void accept(SubmitScoreRequest req) {
				// On failure the server's message is shown and no flag or dialog changes.
				if (!req.isSucceed()) {
					showErrorMessage(GameHallServiceImpl.this, activity, "提示", "上传积分失败: " + req.getErrorMsg());
					return;
				}
				// The first-submit flag is cleared only after an upload succeeds.
				prefs().edit().putBoolean(SystemConst.PREF_FIRST_SINGLE_SUBMIT, false).commit();
				StandingsOffer owner = new StandingsOffer();
				AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("上传成功").setMessage("积分已上传, 看看你的排名吧!").create();
				dialog.setButton("查看排行", new OpenStandingsListener(owner, activity));
				dialog.setButton2("进入大厅", new EnterHallListener(owner, activity));
				dialog.show();
			}
		});
	}

	/** The SMS charge dialog: on "send", count SMS of the type go out, and the callback runs when all are sent. */
	public void startGame(final Activity parent, String message, final int smsType, final int count, String from,
			final ChargeCompleteCallback callback, final RetryCallback retryCallback, boolean isChallenge) {
		// The message tells the SMS count. Nothing is sent until the player presses send, and
		// cancel only closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(parent).setTitle("短信支付").setMessage(message + "\n\n将发送" + count + "条短信").create();
		dialog.setButton("发送", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				sendSms(parent, smsType, count, callback, retryCallback);
			}
		});
		dialog.setButton2("取消", (DialogInterface.OnClickListener) null);
		dialog.show();
	}

	private void sendSms(Context ctx, final int smsType, final int count, final ChargeCompleteCallback callback,
			final RetryCallback retryCallback) {
		// The port and command text come from preferences, or empty strings when none are stored.
		// The command ends with the type's channel and the user id, so each SMS names what is paid
		// and who pays.
		String port = prefs().getString(SystemConst.PREF_PAY_PORT, "");
		String command = prefs().getString(SystemConst.PREF_PAY_MSG, "") + SystemConst.getSmsChannel(smsType)
				+ Apis.getInstance().getUserService().getUserId();
		// The receiver is stored in Apis.sendMessage1, replacing any earlier reference there.
		Apis.sendMessage1 = new BroadcastReceiver() {
			private int sent;

			public void onReceive(Context c, Intent intent) {
				// The first failed send unregisters the receiver, so later results of the batch
				// are not counted and the charge callback never runs. A retry callback, when
				// given, takes the place of the toast.
				if (getResultCode() != Activity.RESULT_OK) {
					c.unregisterReceiver(this);
					if (retryCallback != null) retryCallback.onRetry();
					else Toast.makeText(c, "短信发送失败", Toast.LENGTH_SHORT).show();
				} else if (++sent == count) {
					c.unregisterReceiver(this);
					smsPaid[smsType] += count;
					callback.onCharged();
				}
			}
		};
		// Registered before the loop, so the results of the first sends are already heard.
		ctx.registerReceiver(Apis.sendMessage1, new IntentFilter(SystemConst.BROADCAST_MSG_ACTION), Context.RECEIVER_EXPORTED);
		for (int i = 0; i < count; i++) {
			// All count SMS go out at once, each with the same port and command.
			AndroidUtil.sendSms(port, command, ctx);
		}
	}

	/** The bind-phone dialog: the first button sends the SMS, then the callback runs. */
	public void showDialog(final Activity parent, String title, final int smsType, final int count, String from,
			final AbsView.ResultCallback<BindPhoneResult> callback, final RetryCallback retryCallback,
			boolean isChallenge, String okText, String message, String skipText, String nextText) {
		AlertDialog dialog = new AlertDialog.Builder(parent).setTitle(title).setMessage(message).create();
		dialog.setButton(okText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				// Same SMS path as startGame, but success hands a new BindPhoneResult to the
				// callback.
				sendSms(parent, smsType, count, new ChargeCompleteCallback() {
					public void onCharged() {
						callback.onResult(new BindPhoneResult());
					}
				}, retryCallback);
			}
		});
		// The skip button only closes the dialog.
		dialog.setButton2(skipText, (DialogInterface.OnClickListener) null);
		dialog.show();
	}

	public void startChallengeWithBeans(Activity parent, String message, int smsType, int count, String from,
			ChargeCompleteCallback callback, RetryCallback retryCallback, boolean isChallenge, String title,
			String text, int beans) {
		startGame(parent, message, smsType, count, from, callback, retryCallback, isChallenge);
	}

	public void startChallengeWithProps(Activity parent, String message, int smsType, int count, String from,
			ChargeCompleteCallback callback, RetryCallback retryCallback, boolean isChallenge, int props) {
		// The SMS type is always SMS_PROPS, whatever smsType is passed.
		startGame(parent, message, SystemConst.SMS_PROPS, count, from, callback, retryCallback, isChallenge);
	}

	/** Sends a challenge to the players, charging first when the balance is short. */
	public void sendChallenge(Activity parent, String text, List<String> users, ActionCallback callback, String from,
			PreCheck check) {
		// The same ChallengeSendCallback is the charge callback. The challenge goes out only after
		// all needed SMS are sent, or at once when there is no precheck or it asks for no SMS.
		ChallengeSendCallback send = new ChallengeSendCallback(new ChallengeSend(), parent, text, users, callback, from);
		if (check != null && check.requiredSmsCount > 0) {
			startGame(parent, "余额不足, 充值后发出挑战", SystemConst.SMS_CHARGE, check.requiredSmsCount,
					SystemConst.VIEW_ID_PK_PAY, send, null, check.isSucceed());
		} else {
			send.onCharged();
		}
	}

	private void submitChallenge(final Activity activity, final String text, final List users, final ActionCallback callback,
			final String from) {
		run(activity, new ResultTask<ChallengeRequest>() {
			public ChallengeRequest compute() {
				// A PK challenge to the listed users. The list is copied into a String array, so
				// it must hold only strings.
				return send(new ChallengeRequest(SystemConst.GAME_CHALLENGE_TYPE_PK, text, "0", "",
						(String[]) users.toArray(new String[0]), Apis.getInstance().getChannelId(), from));
			}
		}, new ResultCallback<ChallengeRequest>() {
			public void accept(ChallengeRequest req) {
				if (!req.isSucceed()) {
					showErrorMessage(GameHallServiceImpl.this, activity, "提示", "发送挑战失败: " + req.getErrorMsg());
					return;
				}
				// Recording the new battle id and clearing applyBbid makes the next
				// submitBattleScore upload as the challenger.
				battleId = req.battleId;
				applyBbid = null;
				AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("挑战已发出").setMessage("开始游戏, 打出你的最高分!").create();
				dialog.setButton("开始游戏", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// The callback runs before the activity finishes.
						if (callback != null) callback.onDone();
						activity.finish();
					}
				});
				dialog.show();
			}
		});
	}

	/** Accepts a battle, charging first when the balance is short; the game then plays it. */
	public void acceptBattle(final Activity activity, final BattleInfo battle, final String from, PreCheck check) {
		// Applies for the battle off the UI thread. It is also the charge callback when SMS must
		// be sent first.
		ChargeCompleteCallback apply = new ChargeCompleteCallback() {
			public void onCharged() {
				run(activity, new ResultTask<ApplyBattleRequest>() {
					public ApplyBattleRequest compute() {
						return send(new ApplyBattleRequest(battle.startTime, battle.endTime, battle.opponentAvatar, from));
					}
				}, new ResultCallback<ApplyBattleRequest>() {
					public void accept(ApplyBattleRequest req) {
						if (!req.isSucceed()) {
							showErrorMessage(GameHallServiceImpl.this, activity, "提示", "应战失败: " + req.getErrorMsg());
							return;
						}
						// Keeping the returned bbid and clearing battleId routes the next score
						// upload to this battle.
						applyBbid = req.resultBbid;
						battleId = null;
						Toast.makeText(activity, "应战成功, 开始游戏吧!", Toast.LENGTH_SHORT).show();
						activity.finish();
					}
				});
			}
		};
		if (check != null && check.requiredSmsCount > 0) {
			startGame(activity, "余额不足, 充值后应战", SystemConst.SMS_CHARGE, check.requiredSmsCount,
					SystemConst.VIEW_ID_PK_PAY, apply, null, check.isSucceed());
		} else {
			apply.onCharged();
		}
	}

	/** After a battle game: uploads the score of the battle accepted or the challenge sent last. */
	public void submitBattleScore(Activity activity, final int score, final String time) {
		if (applyBbid != null) {
			// Copied to a final local, so the task uploads to the bbid read now even if a later
			// flow changes the field.
			final String bbid = applyBbid;
			run(activity, new ResultTask<ApplyBattleScoreRequest>() {
				public ApplyBattleScoreRequest compute() {
					return send(new ApplyBattleScoreRequest(bbid, "" + score, time));
				}
			}, new BattleResultHandler(new BattleScoreUpload(), activity));
		} else {
			ChallengeScoreUpload owner = new ChallengeScoreUpload();
			// battleId is passed as it stands, which is null when no challenge has succeeded.
			run(activity, new BattleScoreFetcher(owner, battleId, score, time),
					new BattleResultHandler.ChallengeResultHandler(owner, score, activity));
		}
	}

	public CreditRequest queryStandings(String battleId, String score, String time) {
		// Like every send, these calls do their network work on the calling thread; the flows
		// above wrap them in run for that reason.
		return send(new CreditRequest(battleId, score, time));
	}

	public MedalStatusResponse queryMedalStatus(String mobile) {
		return send(new MedalStatusResponse(mobile));
	}

	public CouponInfoReader getMyCoupons() {
		return send(new CouponInfoReader());
	}

	public HistoryPrizeReader getPrizeHistory(int issue) {
		return send(new HistoryPrizeReader(issue));
	}

	public GetBattleListMoreRequest getBattleListMore() {
		return send(new GetBattleListMoreRequest());
	}

	public boolean recoverPassword(String mobile) {
		// Only the success state is returned; MailCardService reads the server's code from the
		// same request.
		return send(new ResetCardPasswordRequest(mobile)).isSucceed();
	}

	public String getUserId() {
		return Apis.getInstance().getUserService().getUserId();
	}

	public SubmitGoldCouponRequest submitGoldCoupon(String code, String pzid, int type, int num) {
		return send(new SubmitGoldCouponRequest(code, pzid, type, num));
	}

	public BillTransactionRequest getChallengeList(String mobile, int medals) {
		return send(new BillTransactionRequest(mobile, medals));
	}

	public UleCardInfoRequest getUleCardInfo() {
		return send(new UleCardInfoRequest());
	}

	public Game getGamehallInfo() {
		return game;
	}

	public StandingsRequest getStanding(String from) {
		return send(new StandingsRequest(from));
	}

	public MoreProductListReader getMoreProductList(int pt, String from) {
		return send(new MoreProductListReader(pt, from));
	}

	public GetPrizeInfo getPrizeInfo(String cardType) {
		return send(new GetPrizeInfo(cardType));
	}

	public GameDownListReader getGameDownList(int labelId, int pageIndex) {
		return send(new GameDownListReader(labelId, pageIndex));
	}

	public BattleInfo getBattleInfo(String battleId) {
		GetBattleDetailRequest req = send(new GetBattleDetailRequest(battleId));
		// Only the first battle of the reply is returned, or null when the reply's battle list is
		// null.
		return req.battles == null ? null : req.battles.get(0);
	}

	public MessageBox getMessages() {
		return messageBox;
	}

	public PreCheck createPreCheck(int cmdType, int num) {
		return send(new PreCheck(cmdType, num));
	}

	/** The hall's counters from getbattlelistv05; null when it fails. */
	public PlayerInfo getHallInfo() {
		GetBattleListRequest req = send(new GetBattleListRequest());
		if (!req.isSucceed()) return null;
		// The fields are mapped by position, not by name. medal takes the game count, rank the
		// number of listed battles (0 when none), score the user count and total the player's
		// battle count. name takes the weekly prize tip, active the news flag, iconUrl the news
		// and description the news URL.
		PlayerInfo info = new PlayerInfo();
		info.medal = req.gameNum;
		info.rank = req.battles == null ? 0 : req.battles.size();
		info.score = req.userCount;
		info.total = req.myBattleNum;
		info.name = weeklyPrize = req.wkpzbTip;
		info.active = req.hasNews;
		info.iconUrl = req.news;
		info.description = req.newsUrl;
		return info;
	}

	/** The weekly medal prize of the last hall counters. */
	public String getWeeklyPrize() {
		return weeklyPrize;
	}
}
