/*
 * Shows the incoming battles as a list page on a ViewFlipper and routes taps on each row.
 * showBattleList records the source string, wraps the reader's battles in BattleListAdapter, and
 * stacks a title, a head message and the list before advancing the flipper. Rows are built by
 * createItemView and filled, including reused ones, by bindItem. bindItem stores the row's
 * BattleInfo as the tag of both the text block and the apply button. The two shared listeners read
 * that tag back, either to open ReceiverDetailView or to show the Yingzhan dialog with the static
 * source from getFrom.
 */
package com.norvavel.rendabex.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rendabex.sdk.MoreProductListReader;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.PreCheck;
import com.norvavel.rendabex.model.BattleInfo;
import com.norvavel.rendabex.ui.dialog.Yingzhan;

import java.util.ArrayList;
import java.util.List;

public class ReceiverView extends AbsView {

	private static final String JUMP_WARN_CHALLENGE_DETAIL = "\u83b7\u53d6\u6218\u4e66\u8be6\u60c5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5!";
	
	/**
	 * Same single-instance pattern as the detail page; attach overwrites game and flipper for
	 * every holder.
	 */
	private static ReceiverView VIEW = new ReceiverView();

	private ReceiverView() {
	}
	
	public synchronized static ReceiverView attach(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}

	/**
	 * _from is static and read by every apply click through getFrom, so the last list shown
	 * decides the source for all rows.
	 */
	public void showBattleList(MoreProductListReader mMoreProductListReader, String from) {
		_from = from;
		reset();
		// The adapter keeps this list reference as given.
		List<BattleInfo> battles = mMoreProductListReader.battles;
		// A reply without battles leaves the reader's list null; the page then shows none.
		if (battles == null) {
			battles = new ArrayList<BattleInfo>();
		}
		/* --> [1] 列表布局 */
		LinearLayout listLayout = createLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,  LinearLayout.VERTICAL);
		
		View titleView = createTitleView("\u6211\u8981\u5e94\u6218");
		
		TextView msgView = new TextView(game);
		msgView.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_HEAD);
		msgView.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		msgView.setGravity(Gravity.CENTER_VERTICAL);
		msgView.setTextColor(Color.WHITE);
		// A null head message yields empty text, but the header bar is still added and keeps its
		// padding.
		if (mMoreProductListReader.headMessage != null) {
			msgView.setText(mMoreProductListReader.headMessage);
		} else {
			msgView.setText("");
		}
		// 列表控件 设置样式
        ListView battleList = createListView();
        battleList.setAdapter(new BattleListAdapter(battles));
        battleList.setScrollingCacheEnabled(false);
        battleList.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
        battleList.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_DOWN);
        battleList.setDivider(new ColorDrawable(Color.BLACK));
        battleList.setDividerHeight(1);
        
        // Weight 0 lets the message keep its wrapped height, while weight 1 on the list gives it
        // all the vertical space left over.
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0);
        msgParams.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, 0);
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		listParams.setMargins(Global.PADDING_GLOBAL / 2, 0, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		
		listLayout.addView(titleView);
		listLayout.addView(msgView, msgParams);
		listLayout.addView(battleList, listParams);
		
		flipper.addView(listLayout);
		flipper.showNext();
	}
	
	/**
	 * 单条项布局
	 */
	private View createItemView() {
		// A StateListDrawable picks the first entry that matches. The empty state set matches
		// every state, so it must be added last or the pressed and focused entries would never be
		// shown.
		StateListDrawable mBackgroud = new StateListDrawable();
		mBackgroud.addState(new int[]{android.R.attr.state_pressed}, Global.BACKGROUND_ITEM_MAIN_P);
		mBackgroud.addState(new int[]{android.R.attr.state_focused}, Global.BACKGROUND_ITEM_MAIN_P);
		mBackgroud.addState(new int[]{}, Global.BACKGROUND_ITEM_MAIN_N);
		
		LinearLayout view = new LinearLayout(game);
		view.setBackgroundDrawable(mBackgroud);
		// AbsListView.LayoutParams is used because the row becomes a direct child of the ListView;
		// every row has the fixed height HEIGHT_RECEIVEVIEW_ITEM.
		view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, Global.HEIGHT_RECEIVEVIEW_ITEM));
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setPadding(Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL, 0);
		
		LinearLayout texts = new LinearLayout(game);
		texts.setOrientation(LinearLayout.VERTICAL);
		// Only the text block opens the detail page; the apply button has its own listener, so the
		// two taps stay separate.
		texts.setOnClickListener(detailClickListener);
		TextView title = new TextView(game);
		title.setTextSize(17);
		title.getPaint().setFakeBoldText(true);
		title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		title.setSingleLine();
		title.setEllipsize(TruncateAt.END);
		TextView subtitle = new TextView(game);
		subtitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		subtitle.setSingleLine();
		subtitle.setEllipsize(TruncateAt.END);
		texts.addView(title);
		texts.addView(subtitle);
		
		// Weight 1 makes the text block take the width the button leaves, and the right margin
		// keeps the two apart.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(0, 0, Global.PADDING_GLOBAL * 2, 0);
		
		TextView applyBtn = new TextView(game);
		applyBtn.setGravity(Gravity.CENTER);
		applyBtn.setText("  \u5e94  \u6218  ");
		applyBtn.setBackgroundResource(Global.RENDABEX_BTN_BG_R);
		applyBtn.setTextColor(Color.WHITE);
		applyBtn.setTextSize(16);
		applyBtn.setOnClickListener(applyClickListener);
		
		view.addView(texts, params);
		view.addView(applyBtn);
		// The row's tag holds the ViewHolder, while the children's tags hold the battle, so
		// bindItem can reach the children without searching the view tree.
		view.setTag(new ViewHolder(texts, title, subtitle, applyBtn));
		return view;
	}
	
	/**
	 * Both tags are reset on every bind, so a reused row always points at the battle now shown in
	 * it. Null fields are written as empty text, which clears whatever an earlier battle left in
	 * the row.
	 */
	private void bindItem(View view, BattleInfo battle) {
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.infoLayout.setTag(battle);
		holder.applyButton.setTag(battle);
		if (battle.opponentId != null) {
			holder.titleView.setText(battle.opponentId);
		} else {
			holder.titleView.setText("");
		}
		if (battle.heroName != null) {
			holder.subtitleView.setText(battle.heroName);
		} else {
			holder.subtitleView.setText("");
		}
	}
	
	class BattleListAdapter extends BaseAdapter {
		List<BattleInfo> battles;
		
		BattleListAdapter(List<BattleInfo> battles) {
			this.battles = battles;
		}
		
		@Override
		public int getCount() {
			return battles.size();
		}

		@Override
		public Object getItem(int position) {
			return battles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids follow list order and are not tied to a
			// particular battle.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView;
			// A non-null convertView is a row that createItemView made earlier, so its tag is a
			// ViewHolder that bindItem can cast.
			if (convertView == null) {
				itemView = createItemView();
			} else {
				itemView = convertView;
			}
			bindItem(itemView, battles.get(position));
			return itemView;
		}
	}
	
	@Override
	public String getPageId() {
		return "p03";
	}

	@Override
	public AbsView getInstance() {
		return VIEW;
	}

	/**
	 * A row whose tag was never set is ignored. Otherwise the battle is passed to open together
	 * with ReceiverDetailView.class.
	 */
	private OnClickListener detailClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v.getTag() == null) {
				return ;
			}
			BattleInfo battleInfo = (BattleInfo) v.getTag();
			if (battleInfo == null) {
				showToast(JUMP_WARN_CHALLENGE_DETAIL);
			} else {
				open(ReceiverDetailView.class, true, battleInfo);
			}
		}
	};
	
	private OnClickListener applyClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v.getTag() == null) {
				return ;
			}
			BattleInfo battleInfo = (BattleInfo) v.getTag();
			// A fresh PreCheck is created for each click. The source is whatever _from holds at
			// click time, so a later setSource or showBattleList changes it for rows that are
			// already on screen.
			PreCheck preCheck = Apis.getInstance().getGamehallService().createPreCheck(2, 1);
			Yingzhan.bind(game, flipper).showDialog(battleInfo, getFrom(), preCheck);
		}
	};
	
	/**
	 * Holds the four child views that bindItem writes to for each row.
	 */
	class ViewHolder {
		LinearLayout infoLayout;
		TextView titleView;
		TextView subtitleView;
		TextView applyButton;
		
		ViewHolder(LinearLayout infoLayout, TextView titleView, TextView subtitleView, TextView applyButton) {
			this.infoLayout = infoLayout;
			this.titleView = titleView;
			this.subtitleView = subtitleView;
			this.applyButton = applyButton;
		}
	}
	
	/**
	 * This stays null until showBattleList or setSource assigns it.
	 */
	private static String _from;
	
	public static String getFrom() {
		return _from;
	}

	/**
	 * The source the next list is shown with.
	 */
	public static void setSource(String from) {
		// showBattleList overwrites this value as well, so a source set here lasts only until the
		// next list is shown.
		_from = from;
	}
}
