/*
 * Shows the prize history page: a title, a header naming the issue, and a scrolling list with one
 * block per issue read from HistoryPrizeReader. showPrizeHistory builds everything in one pass and
 * turns each issue's bigPrizes, standardPrizes and myPrizes into multi-line text. It then adds the
 * page to the flipper and advances to it. The view is one shared instance, and init must give it a
 * game and flipper before use.
 */
package com.norvavel.rendabex.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rendabex.sdk.HistoryPrizeReader;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.model.Gift;
import com.norvavel.rendabex.model.Issue;
import com.norvavel.rendabex.model.Ticket;

public class PrizeHistoryView extends AbsView {
	private static final String TITLE = "中奖名单";
	private static final String S_PHASE = "第%d期中奖号码如下:";
	private static final String S_PHASE_ = "上期中奖号码如下:";
	private static final String S_BIGPRIZE_TITLE = "●金牌奖:";
	private static final String S_BIGPRIZE_NOVALUE = "暂无金牌奖信息";
	private static final String S_STANDARDPRIZE_TITLE = "●标准奖:";
	private static final String S_STANDARDPRIZE_NOVALUE = "暂无标准奖信息";
	private static final String S_MYPRIZE_TITLE = "●第%d期我的抽奖券:";
	private static final String S_MYPRIZE_NOVALUE = "暂无相关数据";
	
	/**
	 * 饿汉单例模式
	 */
	private static PrizeHistoryView VIEW;
	
	private PrizeHistoryView(){}
	
	static {
		VIEW = new PrizeHistoryView();
	}
	
	/**
	 * Each call overwrites the game and flipper of the single shared instance.
	 */
	public static synchronized PrizeHistoryView init(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}
	
	public void showPrizeHistory(HistoryPrizeReader reader) {
		reset();
		LinearLayout.LayoutParams issueTitleParams = new LinearLayout.LayoutParams(-1, -2);
		issueTitleParams.gravity = Gravity.CENTER_VERTICAL;
		
		View titleView = createTitleView(TITLE);
		TextView issueTitleView = new TextView(game);
		issueTitleView.setText(S_PHASE);
		issueTitleView.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_HEAD);
		issueTitleView.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4);
		issueTitleView.setTextColor(Color.WHITE);
		issueTitleView.setGravity(Gravity.CENTER_VERTICAL);
		
		LinearLayout layout = createLayout(-1, -1, LinearLayout.VERTICAL);
		ScrollView scrollView = createScrollView();
		LinearLayout issueContainer = new LinearLayout(game);
		issueContainer.setOrientation(LinearLayout.VERTICAL);
		issueContainer.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_DOWN);
		issueContainer.setLayoutParams(issueTitleParams);
		issueContainer.setPadding(0, 0, 0, 0);
		// The "last issue" header is used only when the issue list is present but empty; otherwise
		// the loop below replaces the header text.
		if(reader.issues!=null&&reader.issues.size()==0)
		{
			issueTitleView.setText(S_PHASE_);
		}
		// issues
		for (Issue issue : reader.issues) {
			// The header is rewritten on each pass, so it ends up naming the last issue in the
			// list. Example: issues with index 5 then 6 leave the header reading period 6.
			issueTitleView.setText(String.format(S_PHASE, issue.index));
			
			TextView dateView = new TextView(game);
			dateView.setText("开奖日期: " + issue.date);
			dateView.setTextSize(18.0f);
			dateView.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			// 金牌奖
			TextView bigPrizeTitleView = new TextView(game);
			bigPrizeTitleView.setText(S_BIGPRIZE_TITLE);
			bigPrizeTitleView.setTextSize(18);
			bigPrizeTitleView.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			
			TextView bigPrizeView = new TextView(game);
			StringBuilder prizeSB = new StringBuilder();
			// Each prize becomes a "name: winids" line. The final newline is cut off; the text
			// always ends in one here because the list is non-empty.
			if (issue.bigPrizes == null
					|| issue.bigPrizes.size() == 0) {
				bigPrizeView.setText(S_BIGPRIZE_NOVALUE);
			} else {
				for (Gift card : issue.bigPrizes) {
					prizeSB.append(card.name).append(": ").append(card.winids).append("\n");
				}
				bigPrizeView.setText(prizeSB.toString().substring(0, prizeSB.toString().length() - 1));
			}
			bigPrizeView.setTextSize(18);
			bigPrizeView.setPadding(Global.PADDING_GLOBAL * 2, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			
			// 标准奖
			TextView standardPrizeTitleView = new TextView(game);
			standardPrizeTitleView.setText(S_STANDARDPRIZE_TITLE);
			standardPrizeTitleView.setTextSize(18);
			standardPrizeTitleView.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			
			TextView standardPrizeView = new TextView(game);
			StringBuilder standardPrizeSB = new StringBuilder();
			if (issue.standardPrizes == null
					|| issue.standardPrizes.size() == 0) {
				standardPrizeView.setText(S_STANDARDPRIZE_NOVALUE);
			} else {
				for (Gift card : issue.standardPrizes) {
					standardPrizeSB.append(card.name).append(": ").append(card.winids).append("\n");
				}
				standardPrizeView.setText(standardPrizeSB.toString().substring(0, standardPrizeSB.toString().length() - 1));
			}
			standardPrizeView.setTextSize(18);
			standardPrizeView.setPadding(Global.PADDING_GLOBAL * 2, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			
			// 我的抽奖券
			TextView myPrizeTitleView = new TextView(game);
			myPrizeTitleView.setText(String.format(S_MYPRIZE_TITLE, issue.index));
			myPrizeTitleView.setTextSize(18);
			myPrizeTitleView.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			
			TextView myPrizeView = new TextView(game);
			StringBuilder myPrizeSB = new StringBuilder();
			if (issue.myPrizes == null
					|| issue.myPrizes.size() == 0) {
				myPrizeView.setText(S_MYPRIZE_NOVALUE);
			} else {
				// A ticket with multiplier 1 shows as won, followed by its drawTime and "X" plus
				// its state. Any other multiplier shows as not won, with those fields left empty.
				// Example: number 12, multiplier 1, drawTime T, state 3 gives "12中了 TX3";
				// multiplier 0 gives "12(没中) ".
				for (Ticket card : issue.myPrizes) {
					myPrizeSB.append(card.number)
							.append(card.multiplier == 1 ? "中了" : "(没中)").append(" ")
							.append(card.multiplier == 1 ? card.drawTime : "")
							.append(card.multiplier == 1 ? "X" + card.state : "")
							.append("\n");
				}
				myPrizeView.setText(myPrizeSB.toString().substring(0, myPrizeSB.toString().length() - 1));
			}
			myPrizeView.setTextSize(18);
			myPrizeView.setPadding(Global.PADDING_GLOBAL * 2, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			
			// 抽奖说明
			TextView pzDescView = new TextView(game);
			pzDescView.setText(issue.pzDesc);
			pzDescView.setTextSize(18);
			pzDescView.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			
			// addViews
			issueContainer.addView(dateView);
			issueContainer.addView(bigPrizeTitleView);
			issueContainer.addView(bigPrizeView);
			issueContainer.addView(standardPrizeTitleView);
			issueContainer.addView(standardPrizeView);
			issueContainer.addView(myPrizeTitleView);
			issueContainer.addView(myPrizeView);
			issueContainer.addView(pzDescView);
		}
		
		LinearLayout.LayoutParams issueTitleViewParams = new LinearLayout.LayoutParams(-1, -2);
		issueTitleViewParams.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, 0);
		
		LinearLayout.LayoutParams issueContainerParams = new LinearLayout.LayoutParams(-1, -2);
		
		issueContainerParams.setMargins(Global.PADDING_GLOBAL / 2, 0 , Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		scrollView.addView(issueContainer);
		// The title and header sit outside the ScrollView, so they stay in place while the issue
		// blocks scroll beneath them.
		layout.addView(titleView);
		layout.addView(issueTitleView, issueTitleViewParams);
		layout.addView(scrollView, issueContainerParams);
		flipper.addView(layout);
		flipper.showNext();
	}

	@Override
	public AbsView getInstance() {
		return VIEW;
	}

	@Override
	public String getPageId() {
		return "p07";
	}
}
