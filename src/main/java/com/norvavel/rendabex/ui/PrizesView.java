/*
 * Builds the prize page as a tree of Android views inside a shared ViewFlipper and routes its
 * button taps to server lookups. A single static instance is rebound by obtain to the current game
 * and flipper. showPrizeInfo then lays out the user's medal count, a previous-winners entry, one
 * lottery row and one exchange row per big prize, a card exchange row and the first standard
 * prize, before flipping to the new page and prompting for phone binding. Buttons carry either a
 * Gift tag or an int tag. The int tags are dispatched in onClick, each through loadWithMessage
 * with a supplier that fetches data and a callback that opens the next view or shows a dialog.
 */
package com.norvavel.rendabex.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rendabex.sdk.BindPhoneResult;
import com.rendabex.sdk.CouponInfoReader;
import com.rendabex.sdk.DefaultClickListener;
import com.rendabex.sdk.DismissClickListener;
import com.rendabex.sdk.EmptyDialogListener;
import com.rendabex.sdk.ExchangeCancelListener;
import com.rendabex.sdk.ExchangeClickListener;
import com.rendabex.sdk.HistoryPrizeReader;
import com.rendabex.sdk.MailCardExchangeResult;
import com.rendabex.sdk.UleCardInfoRequest;
import com.rendabex.sdk.LotteryBuyListener;
import com.rendabex.sdk.LotteryCancelListener;
import com.rendabex.sdk.MedalStatusResponse;
import com.rendabex.sdk.PrizesReloadListener;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.GetPrizeInfo;
import com.norvavel.rendabex.model.Gift;
import com.norvavel.rendabex.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The page keeps the last GetPrizeInfo and prize lists it rendered in instance fields, and because
 * one instance is shared, each showPrizeInfo call replaces them.
 */
public class PrizesView extends AbsView implements View.OnClickListener {
	private static final String TITLE = "奖品专区";

	/**
	 * Filled with the user's trimmed name and medal score, or with a fixed placeholder name and 0
	 * when no user is known.
	 */
	private static final String USERINFO = "%s: %d 块金牌";
	private static final String S_EXT = " 抽 奖 ";
	private static final String S_EXC = " 兑 奖 ";
	private static final String S_ULEEXC = " 兑 换 ";
	private static final String S_ULEINFO = " 查看详情 ";
	/**
	 * The %d is an issue index; S_BTM02 is given the index one below the current issue.
	 */
	private static final String S_BTM01 = " 第%d期我的抽奖券 ";
	private static final String S_BTM02 = " 第%d期中奖名单 ";

	private static final String S_BTM02_ = "上期中奖名单";
	private static final String S_GOLDPRIZE = "*第%d期金牌大奖";
	private static final String S_GOLDPRIZE_01 = "%d. %s";
	private static final String S_GOLDPRIZE_01_EXT = "抽奖需要%d块金牌";
	private static final String S_GOLDPRIZE_01_EXC = "兑奖需要%d块金牌";

	private static final String S_GOLDPRIZE_ULE = "%d. 邮乐卡";
	private static final String S_GOLDPRIZE_ULE_EXC = "今日%s块金牌兑换%s元邮乐卡";

	/**
	 * onClick tells the page's own buttons apart by these values, so each must stay distinct, and
	 * as switch case labels they must remain compile-time constants.
	 */
	private static final int GOLDPRIZE_ULE_EXC = -1711276031;
	private static final int ULE_INFO = -1711276030;
	private static final int BTM_01 = -1711276029;
	private static final int BTM_02 = -1711276028;
	/**
	 * Eagerly created single instance; the private constructor leaves obtain as the way in from
	 * other classes, and getInstance returns this same object.
	 */
	private static PrizesView VIEW = new PrizesView();

	/**
	 * Points at the user info line built in showPrizeInfo and is replaced on each rebuild.
	 */
	public TextView titleView;

	public GetPrizeInfo prizeInfo;

	/**
	 * Both lists are reassigned from prizeInfo.thisIssue in showPrizeInfo and buildStandardPrizes;
	 * bigPrizes becomes null when there is no current issue.
	 */
	List<Gift> bigPrizes = new ArrayList<Gift>();
	List<Gift> standardPrizes = new ArrayList<Gift>();
	/**
	 * Number of big prizes plus one, used as the row number of the card exchange row; it is set
	 * only when bigPrizes is not null.
	 */
	int prizeRowCount;

	private PrizesView() {
		super();
	};

	/**
	 * Synchronized so two callers cannot interleave their writes of game and flipper; it must run
	 * before showPrizeInfo, which reads both.
	 */
	public static synchronized PrizesView obtain(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}

	/**
	 * Expects a non-null prizeInfo. thisIssue may be null, in which case the issue index stays 0,
	 * no big prize or standard prize section is built, and only the user line and an empty
	 * container are shown.
	 */
	public void showPrizeInfo(GetPrizeInfo prizeInfo) {
		// Called before any view is built and before the new prizeInfo is stored.
		reset();

		this.prizeInfo = prizeInfo;
		Log.e("yang", "GetPrizeInfo data:" + prizeInfo);

		LayoutParams lp2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		View titleBar = createTitleView(TITLE);
		User myself = Apis.MYSELF;

		LinearLayout contentContainer = createLayout(-1, -1, 1);

		// The same TextView is also kept in the public titleView field.
		TextView userInfoView = titleView = new TextView(this.game);
		userInfoView.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_HEAD);
		userInfoView.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL,
				Global.PADDING_GLOBAL / 4);
		userInfoView.setTextColor(Color.WHITE);
		userInfoView.setGravity(Gravity.CENTER_VERTICAL);
		userInfoView.setTextSize(17);
		if (null != myself) {
			userInfoView.setText(String.format(USERINFO, myself.name.trim(), myself.score));
		} else {
			userInfoView.setText(String.format(USERINFO, "无名英雄", 0));
		}

		lp2.gravity = Gravity.CENTER_VERTICAL;

		ScrollView scroll = createScrollView();

		LinearLayout contentLayout = new LinearLayout(this.game);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(lp2);

		// An index of 0 stands for "no current issue" in the formatted titles and hides the
		// winners entry, since buildWinnerListHeader hides it for any index of 1 or less.
		int issueIdx = 0;

		if (null != prizeInfo.thisIssue) {
			issueIdx = prizeInfo.thisIssue.index;
		}

		// Built up front but added to the page only when big prizes exist, right before their
		// container.
		LinearLayout bigPrizeTitle = buildBigPrizeTitle(lp2, issueIdx);
		bigPrizeTitle.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_HEAD);

		LinearLayout bigPrizesContainer = new LinearLayout(this.game);
		bigPrizesContainer.setLayoutParams(lp2);
		bigPrizesContainer.setOrientation(LinearLayout.VERTICAL);

		if (null != this.prizeInfo.thisIssue) {
			bigPrizes = this.prizeInfo.thisIssue.bigPrizes;
		} else {
			bigPrizes = null;
		}

		// Weight 0 keeps the user line at its wrapped height; llp2 below carries weight 1 for the
		// winners entry.
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 0);

		llp1.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, 0);
		contentLayout.addView(userInfoView, llp1);

		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 1);

		llp2.setMargins(Global.PADDING_GLOBAL / 2, 0, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);

		// Added second, between the user line and the big prize title, so the previous-winners
		// entry sits above the prize sections.
		if (null != prizeInfo.thisIssue) {
			contentLayout.addView(buildWinnerListHeader(lp2, prizeInfo.thisIssue.index), llp2);
		}

		if (null != bigPrizes) {
			// For example, three big prizes give rows 1 to 3 and a card row numbered 4; an empty
			// list still yields the card row, numbered 1.
			prizeRowCount = bigPrizes.size() + 1;
			if (null != bigPrizes && bigPrizes.size() > 0) {
				int rowIndex = 1;
				// Each prize adds three children in order: the numbered name, a lottery row and an
				// exchange row, each showing its medal cost from the Gift.
				for (Gift prizeRow : bigPrizes) {
					TextView prizeNameView = new TextView(this.game);
					prizeNameView.setText(String.format(S_GOLDPRIZE_01, rowIndex, prizeRow.name));
					prizeNameView.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_11);
					prizeNameView.setTextSize(18);
					prizeNameView.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);

					LinearLayout ext = new LinearLayout(this.game);
					ext.setLayoutParams(lp2);
					ext.setOrientation(LinearLayout.HORIZONTAL);
					ext.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
					ext.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL,
							Global.PADDING_GLOBAL / 4);
					TextView extText = new TextView(this.game);
					extText.setText(String.format(S_GOLDPRIZE_01_EXT, prizeRow.lottery_medal));
					extText.setTextSize(18);
					LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 1);
					extText.setLayoutParams(llp3);
					ext.addView(extText);

					Button button = new Button(this.game);
					// The Gift is stored as the tag so LotteryButtonListener and
					// ExchangeButtonListener can read the prize back from the tapped view.
					button.setTag(prizeRow);
					button.setText(S_EXT);

					button.setTextColor(Color.WHITE);
					button.setBackgroundResource(Global.RENDABEX_BTN_BG_R);
					button.setTextSize(16);

					// Each button gets a new listener; these listeners, not onClick, handle Gift
					// tags.
					button.setOnClickListener(new LotteryButtonListener());
					ext.addView(button);

					LinearLayout exc = new LinearLayout(this.game);
					exc.setLayoutParams(lp2);
					exc.setOrientation(LinearLayout.HORIZONTAL);
					exc.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
					exc.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL,
							Global.PADDING_GLOBAL / 4);
					TextView excText = new TextView(this.game);
					excText.setText(String.format(S_GOLDPRIZE_01_EXC, prizeRow.exchange_medal));
					excText.setTextSize(18);
					llp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
					excText.setLayoutParams(llp3);
					exc.addView(excText);

					button = new Button(this.game);
					button.setTag(prizeRow);
					button.setText(S_EXC);

					button.setTextColor(Color.WHITE);
					button.setBackgroundResource(Global.RENDABEX_BTN_BG_R);
					button.setTextSize(16);

					button.setOnClickListener(new ExchangeButtonListener());
					exc.addView(button);

					bigPrizesContainer.addView(prizeNameView);
					bigPrizesContainer.addView(ext);
					bigPrizesContainer.addView(exc);
					rowIndex++;
				}
			}

			TextView prizeNameView = new TextView(this.game);
			prizeNameView.setText(String.format(S_GOLDPRIZE_ULE, prizeRowCount));
			prizeNameView.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_11);
			prizeNameView.setTextSize(18);
			prizeNameView.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);

			LinearLayout exc = new LinearLayout(this.game);
			exc.setLayoutParams(lp2);
			exc.setOrientation(LinearLayout.HORIZONTAL);
			exc.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
			exc.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL,
					Global.PADDING_GLOBAL / 4);
			TextView excText = new TextView(this.game);
			// rate_medal2card is read as two colon-separated parts, medals then card value;
			// "100:10" splits into {"100","10"}, which fills the text as 100 medals for a card
			// worth 10. The string must contain a colon, since index 1 is read.
			String[] gold2card = this.prizeInfo.rate_medal2card.split(":");
			excText.setText(String.format(S_GOLDPRIZE_ULE_EXC, gold2card[0], gold2card[1]));
			excText.setTextSize(18);
			LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 1);
			excText.setLayoutParams(llp3);
			exc.addView(excText);

			Button button = new Button(this.game);
			button.setText(S_ULEEXC);

			button.setTextColor(Color.WHITE);
			button.setBackgroundResource(Global.RENDABEX_BTN_BG_R);
			button.setTextSize(16);

			// This button goes through the view's own onClick, so it is tagged with the boxed int
			// GOLDPRIZE_ULE_EXC.
			button.setOnClickListener(this);
			button.setTag(GOLDPRIZE_ULE_EXC);
			exc.addView(button);

			bigPrizesContainer.addView(prizeNameView);
			bigPrizesContainer.addView(exc);
			// 大奖区容器
			bigPrizesContainer.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_DOWN);
			// The title goes in after the user line and the winners entry, and the container
			// follows below it, so the title sits directly above its prizes.
			contentLayout.addView(bigPrizeTitle, llp1);
		}

		// Fresh params with weight 0 for the big prize container; the margins match the earlier
		// llp2.
		llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0);

		llp2.setMargins(Global.PADDING_GLOBAL / 2, 0, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		contentLayout.addView(bigPrizesContainer, llp2);
		// Appended after the big prizes; it adds nothing when there is no current issue or no
		// usable first standard prize.
		buildStandardPrizes(lp2, contentLayout, issueIdx);

		scroll.addView(contentLayout);
		contentContainer.addView(titleBar);
		contentContainer.addView(scroll);
		// The finished page is added to the flipper and shown as its next child.
		flipper.addView(contentContainer);
		flipper.showNext();

		// Runs last, after the page has been added and shown.
		checkPhoneBinding();
	}

	/** 检查是否绑定手机号码，并提示去处理。 */
	private void checkPhoneBinding() {
		// The mobile field is also passed as the phone number in the mail card result. The
		// prompt appears when it is missing or not exactly 11 characters after trimming.
		if (null == Apis.MYSELF || null == Apis.MYSELF.mobile || Apis.MYSELF.mobile.trim().length() != 11) {
			// The page id passed here is the same value getPageId returns.
			Apis.getInstance().getGamehallService().showDialog(
					this.game,
					"大奖和你,一个手机号的距离...",
					2,
					1,
					"p04",
					new ResultCallback<BindPhoneResult>() {
						// Confirming sends the player to the game's phone registration page.
						public void onResult(BindPhoneResult result) {
							PrizesView.this.game.gotoPhoneRegistPage();
						}
					}, null, true, "免费绑定", "\n绑定方便通知你领取奖品,还送200豆哦!\n\n将发送1条短信,运营商将收取0.15元短信费. \n\n客服详询: 01055501234",
					"直接进入", "继续");
		}
	}

	/** 创建金牌大奖标题 */
	private LinearLayout buildBigPrizeTitle(LayoutParams lp2, int issueIdx) {
		// Only the issue title text goes in; the head background is set by the caller.
		LinearLayout container = new LinearLayout(this.game);
		container.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this.game);
		title.setText(String.format(S_GOLDPRIZE, issueIdx));
		title.setTextColor(Color.WHITE);
		title.setTextSize(17);
		container.addView(title);

		return container;
	}

	/** 创建标准奖品列表 */
	private void buildStandardPrizes(LayoutParams lp2, LinearLayout contentLayout, int issueIdx) {

		// Reads standardPrizes from the current issue, so it depends on showPrizeInfo having
		// stored prizeInfo first.
		if (null == prizeInfo.thisIssue) {
			return;
		}
		standardPrizes = prizeInfo.thisIssue.standardPrizes;
		// 标准奖品列表为空时不显示该区块
		if (null == standardPrizes || standardPrizes.size() <= 0) {
			return;
		}
		// Only the first standard prize is shown; the rest of the list is not rendered.
		Gift gift = standardPrizes.get(0);
		if (null == gift) {
			return;
		}

		// 奖项标题栏
		LinearLayout header = new LinearLayout(this.game);
		header.setLayoutParams(lp2);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_HEAD);
		header.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4);
		TextView headerText = new TextView(this.game);
		headerText.setText(gift.name);
		headerText.setTextColor(Color.WHITE);
		headerText.setTextSize(17);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1);
		headerText.setLayoutParams(llp2);
		// 查看详情
		TextView infoButton = new TextView(this.game);

		infoButton.setText(S_ULEINFO);
		infoButton.setTextColor(Color.WHITE);
		infoButton.setBackgroundResource(Global.RENDABEX_BTN_BG_R);
		infoButton.setOnClickListener(this);
		infoButton.setTag(ULE_INFO);
		infoButton.setTextSize(17);

		if (!gift.name.contains("邮乐卡")) { // 奖品名称中不含邮乐卡时隐藏该按钮
			infoButton.setVisibility(View.GONE);
		}

		header.addView(headerText);
		header.addView(infoButton);
		// 奖品说明区
		LinearLayout descLayout = new LinearLayout(this.game);

		descLayout.setLayoutParams(lp2);
		descLayout.setGravity(Gravity.CENTER);
		descLayout.setOrientation(LinearLayout.VERTICAL);
		descLayout.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_DOWN);
		descLayout.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 2
				* Global.PADDING_GLOBAL);

		TextView content = new TextView(this.game);
		// pzDesc is shown as plain text under the header, followed by the coupons button for this
		// issue.
		content.setText(gift.pzDesc);

		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		llp3.setMargins(0, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);

		TextView noButton = new TextView(this.game);
		// For issue 7 this reads " 第7期我的抽奖券 "; tapping it runs the BTM_01 branch of onClick.
		noButton.setText(String.format(S_BTM01, issueIdx));
		noButton.setTextSize(16);
		noButton.setLayoutParams(llp3);
		noButton.setTextColor(Color.WHITE);
		noButton.setGravity(Gravity.CENTER_HORIZONTAL);
		noButton.setBackgroundResource(Global.RENDABEX_BTN_BG_R);
		noButton.setOnClickListener(this);
		noButton.setTag(BTM_01);

		descLayout.addView(content);
		descLayout.addView(noButton);

		// 将标准奖品加入到主容器中
		LinearLayout container = new LinearLayout(this.game);
		container.setLayoutParams(lp2);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setOrientation(LinearLayout.VERTICAL);
		container.addView(header);
		container.addView(descLayout);

		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 0);
		llp1.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);
		contentLayout.addView(container, llp1);
	}

	/** 创建上期中奖名单入口 */
	private LinearLayout buildWinnerListHeader(LayoutParams lp2, int issueIdx) {
		LinearLayout header = new LinearLayout(this.game);
		header.setLayoutParams(lp2);
		header.setGravity(Gravity.CENTER_HORIZONTAL);
		header.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_DOWN);
		header.setPadding(0, 2 * Global.PADDING_GLOBAL, 0, 2 * Global.PADDING_GLOBAL);

		TextView button = new TextView(this.game);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(Global.RENDABEX_BTN_BG_R);
		LinearLayout.LayoutParams llpBt = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(llpBt);
		// Issue 1 or 0 has no earlier issue, so the whole entry is hidden and given the fixed
		// label; issue 5 instead shows the label for issue 4.
		if (issueIdx - 1 <= 0) {
			button.setText(S_BTM02_);
			header.setVisibility(View.GONE);
		} else {
			button.setText(String.format(S_BTM02, issueIdx - 1));
		}
		button.setTextSize(16);
		button.setOnClickListener(this);
		button.setTag(BTM_02);

		header.addView(button);

		return header;
	}

	@Override
	public void onClick(View v) {
		// Each view that sends clicks here is tagged with a boxed int set in this class, so the
		// unboxing cast succeeds; Gift-tagged buttons have their own listeners.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case GOLDPRIZE_ULE_EXC:
			loadWithMessage("正在获取邮乐卡", new ResultSupplier<MailCardExchangeResult>() {

				@Override
				public MailCardExchangeResult get() {
					// The medal status is requested with the mobile field, which is the same
					// value stored as the phone below.
					User userToServer = Apis.getInstance().getUserService().getCurrentUser();
					// The current user from the user service, not Apis.MYSELF, supplies both the
					// mobile sent with the query and the score copied below.
					MedalStatusResponse medalResult = Apis.getInstance().getGamehallService()
							.queryMedalStatus(userToServer.mobile);

					MailCardExchangeResult returnMailResult = new MailCardExchangeResult();

					// money becomes the card value, rateFirst the medal cost and rateSecond the
					// count exchanged today; the success flag and error message are carried over
					// so the callback can branch.
					returnMailResult.setCardValue(medalResult.money);
					returnMailResult.setMedalCost(medalResult.rateFirst);
					returnMailResult.setMedals(userToServer.score);
					returnMailResult.setPhone(userToServer.mobile);
					returnMailResult.setNeedBind(medalResult.needBind);
					returnMailResult.setExchangedToday(medalResult.rateSecond);
					returnMailResult.setSucceed(medalResult.isSucceed());
					returnMailResult.setErrorMsg(medalResult.getErrorMsg());
					return returnMailResult;
				}
			}, new ResultCallback<MailCardExchangeResult>() {
				public void onResult(final MailCardExchangeResult mailCardExchangeResult) {
					// The exchange page opens only on success. Otherwise the server's error
					// message is shown in a dialog.
					if (mailCardExchangeResult.isSucceed()) {
						PrizesView.this.open(ULEExchangeView.class, true, mailCardExchangeResult);
					} else {
						new AlertDialog.Builder(game).setMessage(mailCardExchangeResult.getErrorMsg()).setPositiveButton("确定", new DismissClickListener(PrizesView.this)).show();
					}
				}
			});
			break;
		case ULE_INFO:
			loadWithMessage("正在获取邮乐卡信息", new ResultSupplier<UleCardInfoRequest>() {

				@Override
				public UleCardInfoRequest get() {
					return Apis.getInstance().getGamehallService().getUleCardInfo();
				}
			}, new ResultCallback<UleCardInfoRequest>() {
				public void onResult(final UleCardInfoRequest result) {
					if (result.isSucceed()) {
						PrizesView.this.open(ULEInfoView.class, true, result);
					} else {
						// The failure dialog uses a fixed message instead of the server's, unlike
						// the card exchange branch.
						new AlertDialog.Builder(game).setMessage("获取邮卡信息失败。").setPositiveButton("确定", new DefaultClickListener(PrizesView.this)).show();
					}
				}
			});
			break;
		case BTM_01:
			loadWithMessage("正在获取我的抽奖券", new ResultSupplier<CouponInfoReader>() {

				@Override
				public CouponInfoReader get() {
					return Apis.getInstance().getGamehallService().getMyCoupons();
				}
			}, new ResultCallback<CouponInfoReader>() {

				@Override
				public void onResult(CouponInfoReader result) {
					// The coupons view opens with whatever result came back; this branch does not
					// check isSucceed.
					PrizesView.this.open(CouponsView.class, true, result);
				}
			});
			break;
		case BTM_02:
			requestPreviousWinners(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Public, and the issue is passed unchanged to getPrizeHistory; on failure the dialog offers a
	 * retry through PrizesReloadListener, which is given this view.
	 */
	public void requestPreviousWinners(final int issue) {
		loadWithMessage("正在获取上期中奖名单", new ResultSupplier<HistoryPrizeReader>() {

			@Override
			public HistoryPrizeReader get() {
				return Apis.getInstance().getGamehallService().getPrizeHistory(issue);
			}
		}, new ResultCallback<HistoryPrizeReader>() {

			@Override
			public void onResult(HistoryPrizeReader result) {
				// A failed lookup is reported as "no list yet" rather than as an error, with a retry.
				if (result.isSucceed()) {
					PrizesView.this.open(PrizeHistoryView.class, true, result);
				} else {
					new AlertDialog.Builder(game).setMessage("暂没有上期中奖名单，敬请期待...").setPositiveButton("重试", new PrizesReloadListener(PrizesView.this))
							.setNegativeButton("确定", new EmptyDialogListener(PrizesView.this)).show();
				}
			}
		});
	}

	/**
	 * 抽 奖 on a big prize: asks first, then draws with LotteryBuyListener.
	 */
	public class LotteryButtonListener implements View.OnClickListener {
		/**
		 * Exposes the enclosing page through a public field; this listener object is what
		 * LotteryBuyListener and LotteryCancelListener are given.
		 */
		public final PrizesView view = PrizesView.this;

		@Override
		public void onClick(View v) {
			Gift gift = (Gift) v.getTag();
			// The prompt repeats the medal cost from the tapped Gift; the draw starts only from
			// the positive button.
			new AlertDialog.Builder(game).setTitle("抽奖").setMessage(String.format(S_GOLDPRIZE_01_EXT, gift.lottery_medal))
					.setPositiveButton("抽奖", new LotteryBuyListener(this, gift))
					.setNegativeButton("取消", new LotteryCancelListener(this)).show();
		}
	}

	/**
	 * 兑 奖 on a big prize: asks first, then exchanges with ExchangeClickListener.
	 */
	public class ExchangeButtonListener implements View.OnClickListener {
		/**
		 * Exposes the enclosing page in the same way, for ExchangeClickListener and
		 * ExchangeCancelListener.
		 */
		public final PrizesView view = PrizesView.this;

		@Override
		public void onClick(View v) {
			Gift gift = (Gift) v.getTag();
			// Same pattern as the lottery prompt, using exchange_medal and the exchange listeners.
			new AlertDialog.Builder(game).setTitle("兑奖").setMessage(String.format(S_GOLDPRIZE_01_EXC, gift.exchange_medal))
					.setPositiveButton("兑奖", new ExchangeClickListener(this, gift))
					.setNegativeButton("取消", new ExchangeCancelListener(this)).show();
		}
	}

	@Override
	public String getPageId() {
		// The same id that checkPhoneBinding passes to showDialog.
		return "p04";
	}

	@Override
	public AbsView getInstance() {
		// Returns the shared instance, the same object that obtain hands out.
		return VIEW;
	}

}
