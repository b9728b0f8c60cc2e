/*
 * Draws a battle-result page for one BattleInfo onto the ViewFlipper: a header naming whose
 * challenge it is, then a winner line and the winner's score when opponentName is set, then one
 * line per entry, or a notice to check later when no winner exists. Names are compared with the
 * uid stored in the app's preferences to switch to second-person wording. The shared instance's
 * hasWinner flag is set while the winner rows are built and cleared at the end.
 */
package com.norvavel.rendabex.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.SystemConst;
import com.norvavel.rendabex.model.BattleInfo;

public class ScoreDetailView extends AbsView {

	private static ScoreDetailView VIEW = new ScoreDetailView();
	/**
	 * Set while the winner section is built and cleared at the end of showBattleDetail, so the
	 * shared instance starts each page with it false.
	 */
	private boolean hasWinner = false;

	private ScoreDetailView() {
	}

	public static synchronized ScoreDetailView getInstance(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}

	@Override
	public String getPageId() {
		return "";
	}

	@Override
	public AbsView getInstance() {
		return VIEW;
	}

	/**
	 * 显示分数详情View
	 */
	public void showBattleDetail(BattleInfo history) {
		reset();
		// Local user's id from the "rendabex" preferences; a name that matches it is shown with
		// "我"/"您" wording.
		String uid = game.getSharedPreferences(SystemConst.PREF_GAMENAME, Context.MODE_PRIVATE).getString("uid", "");
		LinearLayout.LayoutParams center = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		center.gravity = Gravity.CENTER_VERTICAL;

		LinearLayout ll = createLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);

		ScrollView contentSv = createScrollView();
		View top = createTitleView("战功详情");

		LinearLayout l = new LinearLayout(game);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setLayoutParams(center);
		l.setPadding(0, 0, 0, 0);

		l.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_DOWN);
		TextView tv = null;

		// 标题
		TextView tvHead = new TextView(game);
		// opponentAvatar equal to uid puts "我 的" before the title, any other value puts heroName
		// there, and a null opponentAvatar leaves the plain title.
		if (null != history.opponentAvatar) {
			String str = "战书详情: ";
			if (history.opponentAvatar.equals(uid)) {
				str = "我 的" + str;
			} else {
				str = history.heroName + " 的" + str;
			}
			tvHead.setText(str);
		} else {
			tvHead.setText("战书详情: ");
		}

		tvHead.setTextSize(18f);
		tvHead.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
		tvHead.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_HEAD);
		tvHead.setTextColor(0xFFFFFFFF);

		// 胜负
		TextView tvWinner = new TextView(game);
		tvWinner.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
		tvWinner.setTextSize(18f);
		tvWinner.getPaint().setFakeBoldText(true);
		tvWinner.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);

		// A non-blank opponentName is treated as the winner's id: if it matches uid the text is in
		// second person, otherwise creatorName is named, and currentRound gives the medal count.
		if (null != history.opponentName && history.opponentName.trim().length() > 0) {
			if (history.opponentName.equals(uid)) {
				tvWinner.setText("您获得了胜利, 赢得" + history.currentRound + "块金牌.");
			} else {
				tvWinner.setText(history.creatorName + "获得了胜利, 赢得" + history.currentRound + "块金牌.");
			}
			hasWinner = true;
		} else {
			tvWinner.setVisibility(View.GONE);
		}

		// 分数
		TextView tvScore = new TextView(game);
		tvScore.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
		tvScore.setTextSize(18f);
		tvScore.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
		if (hasWinner) {
			if (null != history.entries && history.entries.size() > 0) {
				for (BattleInfo.BattleEntry entry : history.entries) {
					// The winner's score comes from the entry whose name equals opponentName; if
					// several match, the last one sets the text, and if none matches the row stays
					// visible and empty.
					if (entry.name.equals(history.opponentName)) {
						if (history.opponentName.equals(uid)) {
							tvScore.setText("您的游戏得分:" + entry.score);
						} else {
							tvScore.setText(history.creatorName + "的游戏得分:" + entry.score);
						}
					}
				}
			}
		} else {
			tvScore.setVisibility(View.GONE);
		}

		l.addView(tvWinner);
		l.addView(tvScore);

		if (null != history.entries && history.entries.size() > 0) {
			for (BattleInfo.BattleEntry entry : history.entries) {
				tv = new TextView(game);
				tv.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
				tv.setTextSize(18f);
				tv.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
				// Ready entries show their score; the others show "未参战" once the battle is
				// finished or "正在游戏中" while it runs, in second person when the name matches uid.
				if (entry.isReady) {
					if (entry.name.equals(uid)) {
						tv.setText("您的游戏得分:" + entry.score);
					} else {
						tv.setText(entry.avatar + "的游戏得分:" + entry.score);
					}
				} else {
					if (entry.name.equals(uid)) {
						tv.setText("您: " + (history.isFinished ? "未参战" : "正在游戏中"));
					} else {
						tv.setText(entry.avatar + ": " + (history.isFinished ? "未参战" : "正在游戏中"));
					}
				}

				// Every entry is added, and the winner's row is then removed because tvScore
				// already shows that score.
				l.addView(tv);

				// 不显示winner
				if (hasWinner && entry.name.equals(history.opponentName)) {
					l.removeView(tv);
				}
			}
		}

		// With no winner both winner rows are hidden, and this notice asks the player to look at
		// the result later.
		if (!hasWinner) {
			tv = new TextView(game);
			tv.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
			tv.setTextSize(18f);
			tv.setText("请您稍后查看战局结果!");
			tv.getPaint().setFakeBoldText(true);
			tv.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			l.addView(tv);
		}

		contentSv.addView(l);

		LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(-1, -2);
		tp.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, 0);

		LinearLayout.LayoutParams leftp = new LinearLayout.LayoutParams(-1, -2);
		leftp.setMargins(Global.PADDING_GLOBAL / 2, 0, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);

		ll.addView(top);
		ll.addView(tvHead, tp);
		ll.addView(contentSv, leftp);

		flipper.addView(ll);
		flipper.showNext();
		// Cleared here so that the next call starts with hasWinner false.
		hasWinner = false;
	}
}
