/*
 * Builds and shows the battle record page from a GetBattleListMoreRequest. A single shared
 * ScoreView is handed the game activity and ViewFlipper through bind, which must run before
 * showBattleRecord because building uses both. showBattleRecord stacks a title bar and a scroll
 * view with three sections: total and winning battle counts, the loseList rows and the winList
 * rows. Each row comes from buildBattleItem, which tags the row with its BattleInfo. The shared
 * click listener reads that tag to jump to a detail page. The finished layout is appended to the
 * flipper and shown.
 */
package com.norvavel.rendabex.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rendabex.sdk.GetBattleListMoreRequest;
import com.rendabex.sdk.ViewListAdapter;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.model.BattleInfo;

import java.util.List;
import java.util.Vector;

/**
 * 战功页面
 */
public class ScoreView extends AbsView {

	/**
	 * 战功
	 */
	private static ScoreView VIEW = new ScoreView();

	/**
	 * 获取战功详情失败提示
	 */
	private static final String JUMP_WARN_SCORE_DETAIL = "获取战功详情失败,请重试!";

	/**
	 * The constructor is private, so VIEW is the only instance and callers reach it through bind
	 * or getInstance.
	 */
	private ScoreView() {

	}

	/**
	 * 绑定游戏主框架
	 */
	public synchronized static ScoreView bind(RendaBex game, ViewFlipper flipper) {
		// Each bind overwrites the game and flipper of the shared instance, and synchronized
		// static serialises concurrent binds on the class.
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}

	/**
	 * Both lists use this one listener, so its behaviour depends only on the clicked row's tag,
	 * not on which list it belongs to.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tag is the BattleInfo that buildBattleItem stored on the row, and a row without
			// a tag makes the click do nothing.
			BattleInfo info = (BattleInfo)view.getTag();
			if (info != null){
				// The jump URL appends info.endTime as playid, info.startTime as battleid and
				// history=1, and JUMP_WARN_SCORE_DETAIL is the message passed for a failed jump.
				game.getJumper().jump(
						Jumper.JUMP_TO_SCORE_DETAIL + "&playid="
								+ info.endTime + "&battleid="
								+ info.startTime + "&history=1",
						JUMP_WARN_SCORE_DETAIL);
			}
			
		}
	};

	/**
	 * 显示战功
	 */
	public void showBattleRecord(GetBattleListMoreRequest request) {
		// reset() runs before any views are created for this page.
		reset();

		LinearLayout parent = createLayout(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);

		
		// mainHeight halves the screen height left after the top bar, status bar, two notification
		// heights and needHeight, with integer division: for 800, 60, 25, 40 and 100 it is
		// (800-60-25-80-100)/2 = 267.
		int needHeight = Global.SCOREVIEW_SOCRE_HEIGHT;
		
		Rect outRect = new Rect();
		this.game.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect);
		// The top of the visible display frame is used as the status bar height.
		int statusBarHeight = outRect.top;
		// compute view's real height
		int mainHeight = (Global.HEIGHT_SCREEN - Global.HEIGHT_TOP
				- statusBarHeight - 2 * Global.HEIGHT_NOTIFICATION - needHeight)
				/ 2;

		// TITLE
		View titleView = createTitleView("我的战功");
		// END

		// CONTENT
		ScrollView scrollView = createScrollView();

		LinearLayout scrollViewParent = new LinearLayout(game);
		scrollViewParent.setOrientation(LinearLayout.VERTICAL);
		scrollViewParent.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// my battle

			LinearLayout myBattleHead = new LinearLayout(game);
			myBattleHead.setOrientation(LinearLayout.VERTICAL);

			TextView myBattleTxt = new TextView(game);
			myBattleTxt.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_HEAD);
			myBattleTxt.setPadding(Global.PADDING_GLOBAL / 2,
					Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
					Global.PADDING_GLOBAL / 4);
			myBattleTxt.setGravity(Gravity.CENTER_VERTICAL);
			myBattleTxt.setText("PK战局");
			myBattleTxt.setTextColor(Color.WHITE);

			LinearLayout myBattleDetail = new LinearLayout(game);
			myBattleDetail.setOrientation(LinearLayout.HORIZONTAL);
			myBattleDetail.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_DOWN);
			myBattleDetail.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, Global.HEIGHT_SCORE_ITEM));
			myBattleDetail.setGravity(Gravity.CENTER_VERTICAL);
			myBattleDetail.setPadding(Global.PADDING_GLOBAL, 0,
					Global.PADDING_GLOBAL, 0);

			TextView myBattleTot = new TextView(game);
			myBattleTot.setTextSize(16);
			myBattleTot.setText(String.format("参与战局: %s战",
					request.totalCount));
			TextView myBattleVic = new TextView(game);
			myBattleVic.setText(String.format("获胜战局: %s战",
					request.winCount));
			myBattleVic.setTextSize(16);

			myBattleDetail.addView(myBattleTot, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			myBattleDetail.addView(myBattleVic, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0));

			myBattleHead.addView(myBattleTxt);
			myBattleHead.addView(myBattleDetail);
			// end

			LinearLayout ownFrame = new LinearLayout(game);
			ownFrame.setOrientation(LinearLayout.VERTICAL);

			TextView ownTxt = new TextView(game);
			ownTxt.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_HEAD);
			ownTxt.setPadding(Global.PADDING_GLOBAL / 2,
					Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
					Global.PADDING_GLOBAL / 4);
			ownTxt.setGravity(Gravity.CENTER_VERTICAL);
			ownTxt.setText("我接受的战书");
			ownTxt.setTextColor(Color.WHITE);

			ListView ownList = createListView();

			// A null or empty list gets the fixed mainHeight, while a filled list gets one row
			// height plus one pixel per entry, matching the 1-pixel divider set below. For
			// example, 3 rows of 60 give 183.
			if (request.loseList != null) {
				if (request.loseList.size() == 0) {
					ownList.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, mainHeight));
				} else {
					ownList.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT,
							request.loseList.size()
									* (Global.HEIGHT_SCORE_ITEM + 1)));
				}
			} else {
				ownList.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, mainHeight));
			}

			ownList.setFadingEdgeLength(0);
			// buildBattleList also accepts a null list and returns an empty one, so the adapter is
			// always given a list.
			ownList.setAdapter(new ViewListAdapter(buildBattleList(
					request.loseList, false)));
			ownList.setOnItemClickListener(itemClickListener);
			// Scrolling cache and fading edges are turned off on this list.
			ownList.setScrollingCacheEnabled(false);

			ownList.setDivider(new ColorDrawable(Color.BLACK));
			ownList.setDividerHeight(1);

			ownList.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_DOWN);

			ownFrame.addView(ownTxt);
			ownFrame.addView(ownList);

		// 他人战书

			LinearLayout oponentFrame = new LinearLayout(game);
			oponentFrame.setOrientation(LinearLayout.VERTICAL);

			TextView opponentTxt = new TextView(game);
			opponentTxt.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_HEAD);
			opponentTxt.setGravity(Gravity.CENTER_VERTICAL);
			opponentTxt.setText("我发送的战书");
			opponentTxt.setTextColor(Color.WHITE);

			ListView opponentList = createListView();

			// This list is sized the same way but adds Global.DIVIDER's minimum height per row
			// instead of a fixed one pixel.
			if (request.winList != null) {
				if (request.winList.size() == 0) {
					opponentList.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, mainHeight));
				} else {
					opponentList.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT,
							request.winList.size()
									* (Global.HEIGHT_SCORE_ITEM + Global.DIVIDER
											.getMinimumHeight())));
				}
			} else {
				opponentList.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, mainHeight));
			}

			// Passing true labels these rows by their position number rather than by heroName.
			opponentList.setAdapter(new ViewListAdapter(buildBattleList(
					request.winList, true)));
			opponentList.setOnItemClickListener(itemClickListener);

			opponentList.setScrollingCacheEnabled(false);
			opponentList.setFadingEdgeLength(0);

			opponentList.setDivider(new ColorDrawable(Color.BLACK));
			opponentList.setDividerHeight(1);

			opponentList.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_DOWN);

			oponentFrame.addView(opponentTxt);
			oponentFrame.addView(opponentList);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// These parameter objects only pick a height by the same null and empty checks as the
		// lists above and receive margins. The sections below are added with titleParams.
		LinearLayout.LayoutParams ownListParams = null, opponentListParams = null;
		if (request.loseList != null) {
			if (request.loseList.size() == 0) {
				ownListParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, mainHeight);
			} else {
				ownListParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						request.loseList.size()
								* (Global.HEIGHT_SCORE_ITEM + Global.DIVIDER
										.getMinimumHeight()));
			}
		} else {
			ownListParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, mainHeight);
		}

		if (request.winList != null) {
			if (request.winList.size() == 0) {
				opponentListParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			} else {
				opponentListParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
		} else {
			opponentListParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		titleParams.setMargins(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);
		ownListParams.setMargins(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);
		opponentListParams.setMargins(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);
		// All three sections share the one titleParams instance, so they get the same width and
		// margins.
		scrollViewParent.addView(myBattleHead, titleParams);
		scrollViewParent.addView(ownFrame, titleParams);
		scrollViewParent.addView(oponentFrame, titleParams);

		scrollView.addView(scrollViewParent);
		// END

		parent.addView(titleView);
		parent.addView(scrollView);

		// Each call appends a new page to the flipper, and showNext moves to the next child of the
		// flipper.
		flipper.addView(parent);
		flipper.showNext();
	}

	/**
	 * 构建战局列表
	 */
	private List<View> buildBattleList(List<BattleInfo> srcList,
			boolean ishost) {
		// Rows are numbered from 1 in list order, and that number is shown only for rows built
		// with ishost true.
		List<View> ret = new Vector<View>();
		if (srcList != null) {
			int i = 1;
			for (BattleInfo info : srcList) {
				ret.add(buildBattleItem(info, ishost, i++));
			}
		}
		return ret;
	}

	/**
	 * 构建战局结构
	 */
	private View buildBattleItem(BattleInfo info, boolean ishost, int count) {
		// StateListDrawable uses the first state set that matches, so the empty catch-all set must
		// come after the pressed and focused entries, or it would hide them.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed },
				Global.BACKGROUND_ITEM_MAIN_P);
		drawable.addState(new int[] { android.R.attr.state_focused },
				Global.BACKGROUND_ITEM_MAIN_P);
		drawable.addState(new int[] {}, Global.BACKGROUND_ITEM_MAIN_N);

		// AbsListView.LayoutParams is used because the row is a direct child of a ListView, with
		// its height fixed at HEIGHT_SCORE_ITEM.
		LinearLayout item = createLayout(new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, Global.HEIGHT_SCORE_ITEM),
				LinearLayout.HORIZONTAL);
		item.setBackgroundDrawable(drawable);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setPadding(Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL, 0);
		// The click listener reads this tag to build the detail jump.
		item.setTag(info);
		
		TextView itemTxt = new TextView(game);
		itemTxt.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		itemTxt.setGravity(Gravity.TOP);
		// The status text is one of two fixed strings chosen by info.isFinished.
		String state = "进行中";
		if (info.isFinished) {
			state = "已结束";
		}
		// With ishost false the row shows heroName, and with ishost true it shows the label and
		// running number. Both show winCount and the status.
		if (!ishost) {
			itemTxt.setText(info.heroName + "  ( "
					+ info.winCount + "人 )" + " - "+state);
		} else {
			itemTxt.setText("战书 "+count+"  ( "
					+ info.winCount + "人 )" + " - "+state);
		}
		itemTxt.setTextSize(16);
		// The text is kept to one line and cut with an ellipsis at the end, so long names do not
		// break the fixed row height.
		itemTxt.setSingleLine();
		itemTxt.setEllipsize(TextUtils.TruncateAt.END);

		// The trailing image uses the shared Global.BOULT_SCORE drawable for every row.
		ImageView itemImg = new ImageView(game);
		itemImg.setImageDrawable(Global.BOULT_SCORE);

		item.addView(itemTxt);
		item.addView(itemImg);

		return item;
	}

	/**
	 * getInstance returns the shared instance, not a new page.
	 */
	@Override
	public AbsView getInstance() {
		return VIEW;
	}

	/**
	 * getPageId returns the fixed identifier "p10" for this page.
	 */
	@Override
	public String getPageId() {
		return "p10";
	}

}
