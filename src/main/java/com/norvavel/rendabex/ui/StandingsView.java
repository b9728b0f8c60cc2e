/*
 * Builds and shows a standings page on a shared ViewFlipper. The page has a title bar, three
 * header texts, a notice line, a column header row, a checkable ranking list, and a
 * challenge-message box with a button. attach must set game and flipper before showStandings runs,
 * because every widget is built with game as its context. showStandings marks entries through
 * prepareEntries, then gives that one rankings list to the adapter, the item click listener and
 * onClick. Ticks made in the list are therefore exactly what the challenge button reads when it
 * sends the chosen players' remarks and the message to the game hall service.
 */
package com.norvavel.rendabex.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rendabex.sdk.ActionCallback;
import com.rendabex.sdk.StandingsRequest;
import com.rendabex.sdk.StandingsRequest.RankEntry;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.PreCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class StandingsView extends AbsView implements View.OnClickListener {

	/**
	 * Rows are recycled: getView builds a row only when none is passed in, then bindEntry rewrites
	 * every field, including the checkbox state, so a reused row never shows the previous entry's
	 * values.
	 */
	public class StandingsAdapter extends BaseAdapter {

		ArrayList<RankEntry> items;

		public StandingsAdapter(ArrayList<RankEntry> items) {
			this.items = items;
		}

		public int getCount() {
			// A null list reports zero rows, so the ListView never calls getView and getView can
			// index items without a null check.
			if (items != null) {
				return items.size();
			}
			return 0;
		}

		/**
		 * Returns null when there is no list; with a list, an index outside 0..size-1 throws from
		 * ArrayList.get.
		 */
		public Object getItem(int i) {
			if (items != null)
				return items.get(i);
			return null;
		}

		public long getItemId(int i) {
			// The id is simply the position; nothing in the shown code looks rows up by id.
			return i;
		}

		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = createRowLayout(false);
			}
			bindEntry(view, items.get(position));
			// 设置条目
			return view;

		}

	}
	
	/**
	 * Row clicks are the only way to toggle a tick, because createRowLayout makes the checkbox
	 * neither clickable nor focusable; position indexes entries directly, so entries must be the
	 * same list the adapter shows.
	 */
	public class ItemCheckListener implements AdapterView.OnItemClickListener{
		List<RankEntry> entries;
		public ItemCheckListener(List<RankEntry> entries) {
			this.entries = entries;
		}
		
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The row's tag is its CheckBox, set in createRowLayout, not one of the TAG_ values.
			CheckBox checkBox = (CheckBox)view.getTag();
			checkBox.setChecked(!checkBox.isChecked());
			// The state is stored back on the entry so it survives row recycling (bindRow restores
			// it) and so onClick can read it; entries with a hidden checkbox still toggle here but
			// are filtered out by selectable in onClick.
			entries.get(position).checked = checkBox.isChecked();
		}
	}

	/**
	 * One shared instance: attach rebinds its game and flipper, and getInstance returns it.
	 */
	private static StandingsView VIEW = new StandingsView();
	// 边距
	static int PADDING_LEFT = 3;
	/**
	 * Pixel padding between the rank, name and score texts inside a row.
	 */
	static int PADDING_RIGHT = 3;
	static int PADDING_TOP = 0;
	static int PADDING_BOTTOM = 0;
	/**
	 * Tags used with findViewWithTag to find a row's text views; that lookup compares with equals,
	 * so the autoboxed Integer tags set in createRowLayout match these values.
	 */
	static int TAG_RANK = 1;
	static int TAG_NAME = 2;
	static int TAG_SCORE = 3;
	static int TAG_CHECK = 4;
	static int TAG_PHOTO = 5;
	/**
	 * Rebuilt on every showStandings call and read by onClick, so it always refers to the most
	 * recently built page.
	 */
	EditText challengeInput;
	/**
	 * The same list object as the request's entries (prepareEntries edits and returns it in
	 * place); null when the request has no entries.
	 */
	ArrayList<StandingsRequest.RankEntry> rankings;

	private StandingsView() {
		super();
	}

	/**
	 * Synchronized so two callers cannot interleave their game and flipper assignments on the
	 * shared instance.
	 */
	public static synchronized StandingsView attach(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}

	/**
	 * prepareEntries tolerates a null request, but the header texts below call methods on data, so
	 * data must be non-null here.
	 */
	public void showStandings(StandingsRequest data) {
		reset();
		rankings = prepareEntries(data);
		// Outermost page container; weight 1 lets it take the flipper's spare height.
		LinearLayout contentLayout = createLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		View title = createTitleView("排行榜");
		LinearLayout contentRadar = new LinearLayout(game);
		contentRadar.setOrientation(LinearLayout.VERTICAL);
		// 结果标题
		LinearLayout resultTitle = new LinearLayout(game);
		resultTitle.setOrientation(LinearLayout.HORIZONTAL);
		resultTitle.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_HEAD);
		resultTitle.setPadding(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);
		resultTitle.setGravity(Gravity.CENTER_VERTICAL);
		// 上面显示三个文字
		TextView titleFirst = new TextView(game);
		titleFirst.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		titleFirst.setGravity(Gravity.CENTER);
		titleFirst.setEllipsize(TextUtils.TruncateAt.END);
		titleFirst.setTextSize(16);
		titleFirst.setTextColor(0xffffffff);
		titleFirst.setSingleLine(true);
		titleFirst.setText(data.getTitle());

		TextView titleNormal = new TextView(game);
		titleNormal.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		titleNormal.setGravity(Gravity.CENTER);
		titleNormal.setSingleLine(true);
		titleNormal.setTextColor(0xffffffff);
		titleNormal.setEllipsize(TextUtils.TruncateAt.END);
		titleNormal.setTextSize(16);
		titleNormal.setText(data.getSubtitle());

		TextView titleLast = new TextView(game);
		titleLast.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		titleLast.setGravity(Gravity.CENTER);
		titleLast.setSingleLine(true);
		titleLast.setTextColor(0xffffffff);
		titleLast.setEllipsize(TextUtils.TruncateAt.END);
		titleLast.setTextSize(16);
		titleLast.setText(data.getFooter());

		resultTitle.addView(titleFirst);
		resultTitle.addView(titleNormal);
		resultTitle.addView(titleLast);
		// 下面部分
		TextView titleCnt = new TextView(game);
		titleCnt.setTextColor(Color.BLACK);
		titleCnt.setGravity(Gravity.CENTER_HORIZONTAL);
		titleCnt.setTextSize(16);
		titleCnt.setText(data.getNotice());

		// The header row reuses the list-row layout so its columns line up with the entries
		// beneath it.
		LinearLayout layout = createRowLayout(true);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// showCheck false makes the checkbox INVISIBLE rather than GONE, so it still takes its
		// width and keeps the header columns aligned with the rows.
		bindRow(layout, "排名", -1, "昵称", "积分", false, false);

		contentRadar.addView(titleCnt);
		contentRadar.addView(layout);

		LinearLayout resultLayout = new LinearLayout(game);
		resultLayout.setPadding(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);
		resultLayout.setOrientation(LinearLayout.VERTICAL);
		resultLayout.setBackgroundResource(Global.RENDABEX_LAYOUT_BG);

		TextView challengeTitle = new TextView(game);
		challengeTitle.setText("输入您的挑战宣言:");
		resultLayout.addView(challengeTitle);

		LinearLayout resultD = new LinearLayout(game);
		resultD.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		resultD.setOrientation(LinearLayout.HORIZONTAL);
		resultD.setGravity(Gravity.CENTER_VERTICAL);

		challengeInput = new EditText(game);
		challengeInput.setText(data.getChallengeText());

		challengeInput.setLines(2);
		challengeInput.setGravity(Gravity.TOP);

		// Caps the challenge message at 64 characters, including pasted text.
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(64);
		challengeInput.setFilters(new InputFilter[] { lengthFilter });

		// Weight 1 lets the input take all width the button leaves; the button's weight 0 keeps
		// its natural size.
		resultD.addView(challengeInput, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		// 挑战按钮
		Button challengeBtn = new Button(game);
		challengeBtn.setBackgroundResource(Global.RENDABEX_BTN_BG_R);
		challengeBtn.setText("挑  战");
		challengeBtn.setTextColor(Color.WHITE);
		challengeBtn.setTextSize(20);
		challengeBtn.setOnClickListener(this);
		resultD.addView(challengeBtn, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0));

		resultLayout.addView(resultD);

		ListView listView = createListView();
		StandingsAdapter adapter = new StandingsAdapter(rankings);

		listView.setAdapter(adapter);

		// Given the same list as the adapter, so a click at position n toggles the entry drawn at
		// row n.
		listView.setOnItemClickListener(new ItemCheckListener(rankings));

		// 积分榜
		listView.setScrollingCacheEnabled(false);
		// Ticks are tracked on the entries by ItemCheckListener; onClick reads those flags, not
		// the ListView's checked positions.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		listView.setPadding(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);
		listView.setDivider(new ColorDrawable(0xff000000));
		listView.setDividerHeight(1);

		LinearLayout listLayout = new LinearLayout(game);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.addView(contentRadar);
		listLayout.addView(listView);

		listLayout.setPadding(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);
		listLayout.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_DOWN);

		// The header has no bottom margin and the list block has no top margin, so the two
		// sections meet without a gap.
		LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		headLayoutParams.setMargins(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, 0);

		// Weight 1 gives the list block all spare height; the footer's weight 0 keeps the
		// challenge box at its own size.
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);

		contentLayoutParams.setMargins(Global.PADDING_GLOBAL / 2, 0,
				Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		LinearLayout.LayoutParams footerLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, 0);
		footerLayoutParams.setMargins(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);

		contentLayout.addView(title);
		contentLayout.addView(resultTitle, headLayoutParams);
		contentLayout.addView(listLayout, contentLayoutParams);
		contentLayout.addView(resultLayout, footerLayoutParams);

		// Each call adds one more child to the flipper and advances to it, so the new page is the
		// one shown.
		flipper.addView(contentLayout);
		flipper.showNext();
	}

	/**
	 * 创建一个分数条目的窗口
	 * 
	 * @param isTitle
	 * @return LinearLayout
	 */
	private LinearLayout createRowLayout(boolean isTitle) {

		// 背景
		StateListDrawable bgOfItem = new StateListDrawable();
		// 按下或获得焦点时
		bgOfItem.addState(new int[] { android.R.attr.state_pressed },
				Global.BACKGROUND_ITEM_MAIN_P);
		// StateListDrawable uses the first state set that matches, and the empty set matches
		// everything, so the default must stay after pressed and focused.
		bgOfItem.addState(new int[] { android.R.attr.state_focused },
				Global.BACKGROUND_ITEM_MAIN_P);
		// 默认事件
		bgOfItem.addState(new int[] {}, Global.BACKGROUND_ITEM_MAIN_N);

		LinearLayout rowLayout = new LinearLayout(game);
		rowLayout.setBackgroundDrawable(bgOfItem);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setGravity(Gravity.CENTER);

		// With FILL_PARENT widths, LinearLayout splits the overflow by weight: for row width W,
		// rank gets W - W*2/5 = 3W/5 and the score block gets 2W/5, so the larger weight gets the
		// smaller share.
		LinearLayout rankLayout = new LinearLayout(game);
		rankLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 2));
		rankLayout.setGravity(Gravity.CENTER);
		rankLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView tvRank = new TextView(game);
		tvRank.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 4));
		tvRank.setSingleLine(true);
		tvRank.setGravity(Gravity.CENTER);
		tvRank.setPadding(0, 0, PADDING_RIGHT, 0);
		// bindRow finds these three views by tag, so each tag must be unique within a row.
		tvRank.setTag(TAG_RANK);
		tvRank.getPaint().setFakeBoldText(true);
		tvRank.setTextSize(16);
		rankLayout.addView(tvRank);
		// 设置文本
		TextView tvName = new TextView(game);
		tvName.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 2));
		tvName.setSingleLine(true);
		tvName.setGravity(Gravity.CENTER);
		tvName.setPadding(PADDING_LEFT, 0, 0, 0);
		tvName.setTag(TAG_NAME);
		tvName.getPaint().setFakeBoldText(true);
		tvName.setTextSize(16);
		rankLayout.addView(tvName);

		rowLayout.addView(rankLayout);

		LinearLayout scoreLayout = new LinearLayout(game);
		scoreLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 3));
		scoreLayout.setGravity(Gravity.CENTER);
		scoreLayout.setOrientation(LinearLayout.HORIZONTAL);

		// 设置文本
		TextView tvScore = new TextView(game);
		tvScore.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 2));
		tvScore.setSingleLine(true);
		tvScore.setGravity(Gravity.CENTER);
		tvScore.setPadding(0, 0, PADDING_RIGHT, 0);
		tvScore.setTag(TAG_SCORE);
		tvScore.getPaint().setFakeBoldText(true);
		tvScore.setTextSize(16);
		scoreLayout.addView(tvScore);

		CheckBox checkCb = new CheckBox(game);
		// A focusable or clickable child would take the touch from the list row, and
		// ItemCheckListener would never fire.
		checkCb.setFocusable(false);
		checkCb.setClickable(false);
		checkCb.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 3));
		scoreLayout.addView(checkCb);
		// The row's tag holds the checkbox so bindRow and ItemCheckListener reach it without
		// searching.
		rowLayout.setTag(checkCb);

		rowLayout.addView(scoreLayout);

		return rowLayout;

	}

	/**
	 * BindScoreEntry
	 * 
	 * @param rowView
	 * @param entry
	 */
	private void bindEntry(View rowView, RankEntry entry) {
		// A null row is ignored; entry and entry.player are dereferenced without checks, so they
		// must be non-null.
		if (rowView == null)
			return;
		// The rank number is turned into text by string concatenation; selectable decides whether
		// the checkbox shows, and checked sets its state.
		bindRow(rowView, entry.rank + "", -1, entry.player.name,
				entry.player.totalScore, entry.selectable, entry.checked);
	}

	private void bindRow(View rowView, String rankCtx, int rankIcon,
			String pname, String pscore, boolean showCheck,
			boolean showCheckStatus) {

		TextView rankTv = (TextView) rowView.findViewWithTag(TAG_RANK);
		TextView nameTv = (TextView) rowView.findViewWithTag(TAG_NAME);
		TextView scoreTv = (TextView) rowView.findViewWithTag(TAG_SCORE);
		CheckBox checkBox = (CheckBox) rowView.getTag();

		rankTv.setText(rankCtx);
		nameTv.setText(pname);
		scoreTv.setText(pscore);
		// Visibility is reset first because a recycled row may still be INVISIBLE from an
		// unselectable entry.
		checkBox.setVisibility(View.VISIBLE);
		if(!showCheck)
			checkBox.setVisibility(View.INVISIBLE);
		// The state is applied even when the box is hidden, so the header row (false) and
		// unselectable rows never show a stale tick.
		checkBox.setChecked(showCheckStatus);
	}

	@Override
	public String getPageId() {
		return "p06";
	}

	@Override
	public void onClick(View v) {
		List<String> checkedUsers = new Vector<String>();
		// Before any standings have been shown, the button does nothing.
		if (rankings == null)
			return;
		for (int i = 0; i < rankings.size(); i++) {
			// Both flags are required. Example: the user ranks second, so entries 0 to 2 start
			// checked but entry 1 is unselectable, and only the remarks of entries 0 and 2 are
			// sent.
			if (rankings.get(i).checked && rankings.get(i).selectable) {
				checkedUsers.add(rankings.get(i).player.remark);
			}
		}
		// The user is told to pick opponents, and nothing is sent.
		if (checkedUsers.size() <= 0) {
			this.showToast("请选择作战对象!");
			return;
		}
		// A message that is empty or only whitespace is rejected with a toast before the service
		// is called.
		if (challengeInput.getText() == null || challengeInput.getText().toString() == null ||
				challengeInput.getText().toString().trim().length() == 0){
			this.showToast("战书宣言为空");
			return;
		}
		// checkedUsers.toArray().length equals checkedUsers.size(), the number of opponents
		// chosen.
		PreCheck preCheck = Apis.getInstance().getGamehallService()
				.createPreCheck(1, checkedUsers.toArray().length);
		// The untrimmed message text, the remark list, the literal "c11" and the PreCheck are
		// passed on; the callback's onDone does nothing.
		Apis.getInstance()
				.getGamehallService()
				.sendChallenge(game, challengeInput.getText().toString(),checkedUsers , new ActionCallback(){
					public void onDone() {
					}
				}, "c11", preCheck);
	}

	@Override
	public AbsView getInstance() {
		return VIEW;
	}
	
	

	/**
	 * Builds the top bar: a battle-hall button on the left, the title centred, and a message
	 * button on the right with an unread-count badge; the bar's tag is a Refreshable that updates
	 * that badge.
	 */
	@Override
	protected View createTitleView(String title) {
		RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 标题局
		RelativeLayout headLayout = new RelativeLayout(game);
		headLayout.setPadding(Global.PADDING_GLOBAL / 2, 0,
				Global.PADDING_GLOBAL / 2, 0);
		headLayout.setLayoutParams(headParams);
		headLayout.setBackgroundDrawable(Global.BACKGROUND_TOP);

		// 下转动图标
		ProgressBar processBar = new ProgressBar(game, null, android.R.style.Widget_ProgressBar_Small);
		processBar.setVisibility(View.VISIBLE);

		TextView titleTv = new TextView(game);
		titleTv.setText(title);
		titleTv.setTextColor(Color.WHITE);
		titleTv.setTextSize(22);

		// 创建右边按钮
		TextView btnMsg = new TextView(game);
		btnMsg.setText("   信  息   ");
		btnMsg.setPadding(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 3, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 3);
		btnMsg.getPaint().setFakeBoldText(true);

		btnMsg.setTextColor(Global.RENDABEX_BTN_BG_B_COLOR);
		btnMsg.setBackgroundResource(Global.RENDABEX_BTN_BG_B);
		btnMsg.setVisibility(View.VISIBLE);
		// 消息列表
		RelativeLayout imgBtnLayout = new RelativeLayout(game);
		imgBtnLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Does nothing when there is no current page or it is already MessageView; from
		// MessageDetailView it pops back; otherwise it opens MessageView.
		btnMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (game.getCurrentPage() != null
						&& !game.getCurrentPage().viewClass
								.equals(MessageView.class)) {
					if (game.getCurrentPage().viewClass
							.equals(MessageDetailView.class)) {
						game.popView();
					} else {
						open(MessageView.class, true, null);
					}
				}
			}
		});

		// Final so the Refreshable below can update this same badge after the bar is built.
		final TextView messageCount = new TextView(game);
		int unreadCount = Apis.getInstance().getGamehallService()
				.getMessages().getUnreadCount();
		// A count of zero or less hides the badge with GONE, so it takes no space.
		if (unreadCount > 0) {
			messageCount.setVisibility(View.VISIBLE);
		} else {
			messageCount.setVisibility(View.GONE);
		}
		messageCount.setText("" + unreadCount);
		messageCount.setTextSize(12);
		messageCount.setBackgroundDrawable(Global.BACKGROUND_MESSAGE_COUNT);
		messageCount.setGravity(Gravity.CENTER);
		messageCount.setTextColor(Global.COLOR_MESSAGE_FONT);

		RelativeLayout.LayoutParams txtCountParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		txtCountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Badge and button are both aligned to the right edge, so the badge overlaps the button's
		// corner; it is added second and so is drawn on top.
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgBtnLayout.addView(btnMsg, btnParams);
		imgBtnLayout.addView(messageCount, txtCountParams);

		TextView btnDZ = new TextView(game);
		btnDZ.setText("对战大厅");
		btnDZ.getPaint().setFakeBoldText(true);

		btnDZ.setTextColor(Global.RENDABEX_BTN_BG_B_COLOR);
		btnDZ.setBackgroundResource(Global.RENDABEX_BTN_BG_B);
		btnDZ.setVisibility(View.VISIBLE);
		btnDZ.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL * 3
				/ 5, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL * 3 / 5);

		btnDZ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switches to the main view in normal mode through RendaBex's static instance and
				// content rather than this view's game and flipper.
				MainView.attach(RendaBex._inst, RendaBex._content).showView(RendaBex.MAINVIEW_NORMAL);
			}
		});

		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgParams.setMargins(0, Global.PADDING_GLOBAL / 5, Global.PADDING_GLOBAL / 2, 0);

		RelativeLayout.LayoutParams imgParamsDz = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imgParamsDz.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imgParamsDz.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 5, 0, 0);

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.setMargins(0, Global.PADDING_GLOBAL / 2, 0, 0);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		headLayout.addView(imgBtnLayout, imgParams);
		headLayout.addView(btnDZ, imgParamsDz);
		headLayout.addView(titleTv, titleParams);

		// The Refreshable rereads the unread count and applies the same show-or-hide rule as
		// above, so a caller can update the badge without rebuilding the bar.
		headLayout.setTag(new RendaBex.Refreshable() {
			@Override
			public void refresh() {
				int unreadCount = Apis.getInstance().getGamehallService()
						.getMessages().getUnreadCount();
				messageCount.setText("" + unreadCount);

				if (unreadCount > 0) {
					messageCount.setVisibility(View.VISIBLE);
				} else {
					messageCount.setVisibility(View.GONE);
				}
			}
		});
		return headLayout;
	}

	/**
	 * Edits the request's entries in place and returns the same list; a null request or a null
	 * entry list yields null.
	 */
	public ArrayList<RankEntry> prepareEntries(StandingsRequest data) {
		if (data == null || data.entries == null)
			return null;
		// The first three indices are checked whatever their selectable flag; with two entries,
		// both are checked.
		for (int i = 0; i < data.entries.size(); i++) {
			// 默认选择排名前3的
			if (i < 3)
				data.entries.get(i).checked = true;
			// 自己不能选择自己
			if (data.getUserId().equals(data.entries.get(i).player.remark)) {
				// The entry whose player remark equals the request's user id is made unselectable;
				// getUserId() must be non-null, since equals is called on it.
				data.entries.get(i).selectable = false;
			}
		}
		return data.entries;
	}
}
