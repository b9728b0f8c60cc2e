/*
 * Builds the game-hall home page as one shared view. showView lays out a title, an account row
 * with name, level name and bean label, a prize banner, and a list of entries, each tagged with
 * the page class it opens. It then fetches hall info through load, and the callback fills the
 * count labels and prize text, refreshes the account row, may raise the update dialog, and in
 * normal mode sets dataLoaded. List clicks are refused until dataLoaded is set; after that each
 * entry fetches its data with loadWithMessage and calls open only when the result passes a check,
 * otherwise it shows a toast. attach must run before showView so that game and flipper point at
 * the current activity.
 */
package com.norvavel.rendabex.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rendabex.sdk.BindDialogAction;
import com.rendabex.sdk.GetBattleListMoreRequest;
import com.rendabex.sdk.GameDownListReader;
import com.rendabex.sdk.MoreProductListReader;
import com.rendabex.sdk.ViewRoute;
import com.rendabex.sdk.ViewListAdapter;
import com.rendabex.sdk.PlayerInfo;
import com.norvavel.rendabex.MsgPushInfoService;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.Tool;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.SystemConst;
import com.norvavel.rendabex.apis.cmds.GetPrizeInfo;
import com.norvavel.rendabex.apis.cmds.GetWelcome;
import com.norvavel.rendabex.model.User;
import com.norvavel.rendabex.utils.FileService;

import java.util.List;
import java.util.Vector;

public class MainView extends AbsView implements AdapterView.OnItemClickListener, RendaBex.PageView 
{
	/**
	 * The single instance, created once by the static block; attach and getInstance hand out this
	 * object.
	 */
	private static MainView VIEW;
	
	/**
	 * Toast texts for failed jumps; JUMP_WARN_INVITE is also reused when prize info comes back
	 * without a current issue.
	 */
	private static final String JUMP_WARN_RECEIVER = "获取战书信息失败, 请重试!";
	private static final String JUMP_WARN_INVITE = "获取信息失败, 请重试!";
	private static final String JUMP_WARN_SCORE = "获取战功信息失败, 请重试!";
	private static final String JUMP_WARN_PROFILE = "获取个人资料失败, 请重试!";
	private static final String JUMP_WARN_OTHERGAME = "获取更多游戏失败, 请重试!";
	private static final String PRIZES = "奖品专区";
	private static final String RECEIVER = "我要应战";
	private static final String INVITE = "下战书";
	private static final String SCORE = "我的战功";
	private static final String PROFILE = "个人资料";
	/**
	 * Format for the bean label; an int of 5 gives "5豆".
	 */
	private static final String BEANVALUE = "%d豆";
	
	/**
	 * Count labels made by buildItems on each showView and written by the hall-data callback, so
	 * they belong to the latest layout only.
	 */
	public TextView inviteCount;
	public TextView receiverCount;
	public TextView scoreCount;
	public TextView otherGameCount;
	public TextView prizeText;
	public View titleView;
	/**
	 * Set by showView; the update dialog's cancel button finishes the activity when it equals
	 * MAINVIEW_UPDATE, and dataLoaded becomes true only when it equals MAINVIEW_NORMAL.
	 */
	public int viewMode;
	/**
	 * Static, so once the update dialog has been shown it blocks further update dialogs for every
	 * later load; nothing in this class sets it back to false.
	 */
	public static boolean isShowUpdateDialog = false;
	TextView playerName;
	TextView beanText;
	/**
	 * Created by showProgressDialog and dismissed by the hall-data callback; it stays null if
	 * shouldShowProgress never returned true.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Gate for list clicks: cleared before every hall load in showView and set only by a
	 * successful callback in normal mode.
	 */
	public boolean dataLoaded=false;
	TextView bindPhoneButton;
	private FileService fileService;

	static
	{
		VIEW = new MainView();
	}
	
	private MainView()
	{
	}
	
	/**
	 * Holder that carries the getHallInfo result from the load supplier to its callback.
	 */
	public class HallData
	{
		public PlayerInfo info;
	}
	
	/**
	 * Returns the same instance every time. Only game and flipper change, so fields built by
	 * an earlier showView stay in place until the next showView.
	 */
	public static synchronized MainView attach(RendaBex activity, ViewFlipper flipper)
	{
		VIEW.game = activity;
		VIEW.flipper = flipper;
		
		return VIEW;
	}
	
	/**
	 * Builds a non-cancelable two-button dialog whose message is info.iconUrl; the update button
	 * broadcasts a request carrying info.description as update_url, leaving the download to
	 * whatever receives the broadcast.
	 */
	private void showUpdateDialog(final PlayerInfo info)
	{
		if(null==fileService){
			fileService=new FileService(game);
		}
		final AlertDialog dialog = new AlertDialog.Builder(game).setTitle("提示").setMessage(info.iconUrl)
		.create();

			dialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// Cancel closes the dialog, and in update mode also finishes the activity, so the
				// page cannot be used without updating.
				dialog.cancel();
				if (RendaBex.MAINVIEW_UPDATE == viewMode)
				{
					game.finish();
				}
			}
		});
		dialog.setButton2("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// The broadcast action is the package name with CMD_START_UPDATE_TASK appended,
				// and the same command is repeated in the cmd extra; the hashCode extra is the
				// identity hash of this PlayerInfo object.
				Intent i = new Intent();
				i.putExtra("update_url", info.description);
				i.putExtra("hashCode", info.hashCode());
				i.setAction(Tool.getPackageName() + "CMD_START_UPDATE_TASK");
				i.putExtra("cmd", MsgPushInfoService.CMD_START_UPDATE_TASK);
				
				game.sendBroadcast(i);
			}
		});
	
		// With setCancelable(false) and the key listener below, back, search and menu are
		// swallowed, so only the two buttons can close it.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_MENU == keyCode){
					return true;
				}
		
				return false;
			}
		});
		
		dialog.show();		
		// Set after show so that later hall loads skip the update dialog.
		isShowUpdateDialog=true;
	}
	
	/**
	 * Pushes Apis.MYSELF into the account row views built by showView; each view is null-checked
	 * because this can run before the first showView.
	 */
	public void refreshInfo()
	{	
		if((Apis.MYSELF!= null)){
			if(beanText!= null){
				// The bean label is filled from MYSELF.level through BEANVALUE, replacing the
				// placeholder of 0 set in showView.
				beanText.setText(String.format(BEANVALUE, Apis.MYSELF.level)+"");
			}
			
			if(this.playerName != null){
				playerName.setText(Apis.MYSELF.name);
			}
			
			// The bind button is hidden only when mobile trims to exactly 11 characters. This
			// mirrors the check in showView that decides whether to add the button at all.
			if(Apis.MYSELF.mobile!= null && Apis.MYSELF.mobile.trim().length()==11){
				if(beanText!= null){
					beanText.setText(String.format(BEANVALUE, Apis.MYSELF.level)+"");
				}
				if(bindPhoneButton!=null){
					bindPhoneButton.setVisibility(View.GONE);
				}
			}
			
		}
	}
	
	/**
	 * Each call tears down with reset, builds a fresh layout, replaces every view field, and
	 * starts a new hall load, so earlier view references become stale.
	 */
	public void showView(int viewMode)
	{			
		reset();
		
		LinearLayout layout;
		LinearLayout fromAccountLayout;
		ListView listView;
		LinearLayout.LayoutParams layoutParams;

		this.viewMode = viewMode;
		
		layout = createLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(Global.BACKGROUND_MAIN);
		// The ViewRoute already stored as the new layout's tag is pointed at this page.
		ViewRoute viewRoute = (ViewRoute)layout.getTag();
		viewRoute.view = this;
		titleView = createTitleView("对战大厅");
	
		listView = createListView();
		listView.setBackgroundResource(Global.RENDABEX_LAYOUT_BG);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4,
				Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		listView.setLayoutParams(layoutParams);

		// Rows come from buildItems, which also recreates the count label fields before the hall
		// callback writes to them.
		ViewListAdapter viewListAdapter = new ViewListAdapter(buildItems());
		listView.setAdapter(viewListAdapter);
		listView.setOnItemClickListener(this);
		listView.setScrollingCacheEnabled(false);
		listView.setDivider(new ColorDrawable(0xFF000000));
		listView.setDividerHeight(1);
		
		layout.addView(titleView);
		
		LinearLayout actionsLayout = new LinearLayout(game);
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4,
				Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		actionsLayout.setLayoutParams(layoutParams);
		actionsLayout.setOrientation(LinearLayout.VERTICAL);
		actionsLayout.setBackgroundResource(Global.RENDABEX_LAYOUT_BG);
		
		// State order matters: StateListDrawable uses the first matching entry, so pressed and
		// focused come first and the empty state set is the fallback.
		StateListDrawable lvItem = new StateListDrawable();
		lvItem.addState(new int[] { android.R.attr.state_pressed }, Global.BACKGROUND_ITEM_MAIN_P);
		lvItem.addState(new int[] { android.R.attr.state_focused }, Global.BACKGROUND_ITEM_MAIN_P);
		lvItem.addState(new int[] {}, Global.BACKGROUND_ITEM_MAIN_N);
		
		LinearLayout sonLayout = new LinearLayout(game);
		
		sonLayout.setBackgroundDrawable(lvItem);
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		sonLayout.setLayoutParams(layoutParams);
		sonLayout.setPadding(Global.PADDING_GLOBAL / 2,Global.PADDING_GLOBAL / 4, 
				Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		
		sonLayout.setOrientation(LinearLayout.HORIZONTAL);
		sonLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView giftIcon = new ImageView(game);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, Global.PADDING_GLOBAL, 0);
		giftIcon.setLayoutParams(layoutParams);
		giftIcon.setImageDrawable(Global.ICON_INDEX_GIFT);
		
		sonLayout.addView(giftIcon);
		
		prizeText = createTextView("", 14);
		prizeText.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				1));
		TextPaint paint = prizeText.getPaint();
		paint.setFakeBoldText(true);
	
		sonLayout.addView(prizeText);
		
		// The prize banner runs the same fetch as the list's prize entry but is not gated by
		// dataLoaded; it opens PrizesView only when thisIssue is present.
		sonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadWithMessage("总有一天, 我会中大奖的",new ResultSupplier<GetPrizeInfo>() {
					@Override
					public GetPrizeInfo get() {
						return Apis.getInstance().getGamehallService().getPrizeInfo("001");
					}
				},new ResultCallback<GetPrizeInfo>() {
					@Override
					public void onResult(GetPrizeInfo r) {
						if(r.thisIssue == null){
							showToast(JUMP_WARN_INVITE);
						}else{
							open(PrizesView.class, true, r);
						}
					}
				});
			}
		});
		
		//分割线
		LinearLayout fengexiantd = new LinearLayout(game);
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		fengexiantd.setLayoutParams(layoutParams);
		fengexiantd.setPadding(Global.PADDING_GLOBAL / 3, Global.PADDING_GLOBAL / 4,
				Global.PADDING_GLOBAL / 3, Global.PADDING_GLOBAL / 4);
		fengexiantd.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView fengexian= new ImageView(game);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		fengexian.setLayoutParams(layoutParams);
		fengexian.setBackgroundColor(0xff000000);
		
		fengexiantd.addView(fengexian);
		
		fromAccountLayout = new LinearLayout(game);
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		fromAccountLayout.setLayoutParams(layoutParams);
		fromAccountLayout.setPadding(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);
		fromAccountLayout.setOrientation(LinearLayout.HORIZONTAL);
		fromAccountLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		//左侧图标
				ImageView beanIcon = new ImageView(game);
				layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, Global.PADDING_GLOBAL, 0);
				beanIcon.setLayoutParams(layoutParams);
				beanIcon.setImageDrawable(Global.ICON_INDEX_TOMDOU);
				
				fromAccountLayout.addView(beanIcon);
				
				//左侧名字
				
				if(Apis.MYSELF==null){
					playerName = createTextView("无名英雄",14);	
				}else{
					playerName = createTextView(Apis.MYSELF.name,14);	
				}
				
				playerName.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT,
				1));
				playerName.setPadding(0,0, Global.PADDING_GLOBAL/4, 0);
				TextPaint playerNamePaint = playerName.getPaint();
				
				playerNamePaint.setFakeBoldText(true);
				playerName.setEllipsize(TruncateAt.END);
				playerName.setSingleLine();

				fromAccountLayout.addView(playerName);
				
				TextView levelText;
				if(Apis.MYSELF==null){
					levelText = createTextView("平民",14);	
				}else{
					levelText = createTextView(Apis.MYSELF.levelName,14);	
				}
				levelText.setPadding(Global.PADDING_GLOBAL / 4, 0,
						Global.PADDING_GLOBAL / 4, 0);
				levelText.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT,
				1));
				
				TextPaint levelPaint = levelText.getPaint();
				
				levelPaint.setFakeBoldText(true);
				levelText.setGravity(Gravity.CENTER_HORIZONTAL);
				levelText.setEllipsize(TruncateAt.END);
				levelText.setSingleLine();
				fromAccountLayout.addView(levelText);
				
				//右侧豆余额
				beanText = createTextView(String.format(BEANVALUE,0)+"",14);
				beanText.setPadding(Global.PADDING_GLOBAL / 4, 0,
						Global.PADDING_GLOBAL / 4, 0);
				beanText.setSingleLine();
				beanText.setEllipsize(TruncateAt.END);
				TextPaint beanTextPaint = beanText.getPaint();
				
				beanTextPaint.setFakeBoldText(true);
				beanText.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT,1));
				// Tapping the bean label opens GoldExchangeView with the current user, which may
				// be null here.
				beanText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						open(GoldExchangeView.class, true, Apis.MYSELF);
					}
				});
				fromAccountLayout.addView(beanText);
				
				//绑定按钮
				
				if(Apis.MYSELF==null || (Apis.MYSELF!= null&& (Apis.MYSELF.mobile== null || Apis.MYSELF.mobile.trim().length()!=11))){
					bindPhoneButton=new TextView(game);
					bindPhoneButton.setText("绑定手机");
					bindPhoneButton.setTextSize(12);
					bindPhoneButton.setTextColor(0xFFFFFFFF);
					bindPhoneButton.setBackgroundResource(Global.RENDABEX_BTN_BG_R);
					bindPhoneButton.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					bindPhoneButton.setOnClickListener(new BindPhoneClickListener());
					fromAccountLayout.addView(bindPhoneButton);
				}
				
		// Account row on top, then the divider, then the prize banner, all inside one panel placed
		// between the title and the list.
		actionsLayout.addView(fromAccountLayout);
		actionsLayout.addView(fengexiantd);
		actionsLayout.addView(sonLayout);
		
		layout.addView(actionsLayout);
		layout.addView(listView);
		
		// The finished page is added to the flipper and the flipper advances to show it.
		flipper.addView(layout);
		flipper.showNext();
	
		if(shouldShowProgress()){
			showProgressDialog();
		}
		// Cleared before loading so clicks made while the new hall data is in flight get the
		// network toast.
		dataLoaded=false;
		loadHallData();
	}
	/**
	 * Builds a new non-cancelable dialog on every call; the hall-data callback is what dismisses
	 * it.
	 */
	public void showProgressDialog(){
		progressDialog=new ProgressDialog(game);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("来PK, 赢金牌, 得大奖!");
		progressDialog.show();
	}
	/**
	 * Order is optional other-games entry, then receiver, invite, score, profile, prizes;
	 * positions shift when other games are shown, which does not matter because clicks are matched
	 * by tag.
	 */
	private List<View> buildItems()
	{
		List<View> viewList = new Vector<View>();
		View item = null;
		
		// Created even when the other-games entry is hidden, so the hall callback has a label to
		// write the game count to.
		this.otherGameCount = createCountView();
		if(GetWelcome.isShowGameDownlist){
			item = createItem(Global.ICON_OTHERGAME, GetWelcome.gameDownlistTitle,
				this.otherGameCount, OtherGameView.class);
			viewList.add(item);
		}
		
		this.receiverCount = createCountView();
		item = createItem(Global.ICON_RECEIVER, RECEIVER,
				this.receiverCount, ReceiverView.class);
		viewList.add(item);
		
		this.inviteCount = createCountView();
		item = createItem(Global.ICON_INVITE, INVITE,
				this.inviteCount, InviteView.class);
		viewList.add(item);
		
		this.scoreCount = createCountView();
		item = createItem(Global.ICON_SCORE, SCORE,
				this.scoreCount, ScoreView.class);
		viewList.add(item);
		
		item = createItem(Global.ICON_PROFILE, PROFILE,
				null, ProfileView.class);
		viewList.add(item);
		
		item = createItem(Global.ICON_PRIZES, PRIZES,
				null, PrizesView.class);
		viewList.add(item);
		
		return viewList;
	}
	
	/**
	 * Small grey single-line label placed after an entry's title for its count text.
	 */
	private TextView createCountView()
	{
		TextView textView = new TextView(game);
		
		textView.setSingleLine();
		textView.setEllipsize(TruncateAt.END);
		textView.setTextSize(12);
		textView.setPadding(5, 0, 0, 0);
		textView.setTextColor(0xFF808069);
		
		return textView;
	}
	
	/**
	 * Builds one list row of fixed height HEIGHT_MAIN_ITEM; the target class is stored as the
	 * row's tag, and onItemClick reads it to choose the action, so every row must get a distinct
	 * class.
	 */
	private View createItem(Drawable icon, String title,
			View count, Class<?> view)
	{	
		LinearLayout layout;
		TextView titleView;
		LinearLayout countLayout;
		ImageView iconView;
		AbsListView.LayoutParams layoutParams;
		RelativeLayout.LayoutParams relativeLayoutParams;
		
		StateListDrawable lvItem = new StateListDrawable();
		lvItem.addState(new int[] { android.R.attr.state_pressed }, Global.BACKGROUND_ITEM_MAIN_P);
		lvItem.addState(new int[] { android.R.attr.state_focused }, Global.BACKGROUND_ITEM_MAIN_P);
		lvItem.addState(new int[] {}, Global.BACKGROUND_ITEM_MAIN_N);
		
		// AbsListView.LayoutParams is used because the row is handed to a ListView adapter.
		layoutParams = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, Global.HEIGHT_MAIN_ITEM);
		
		layout = new LinearLayout(game);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(layoutParams);
		layout.setPadding(Global.PADDING_MAIN / 2, 0, Global.PADDING_MAIN, 0);
		layout.setTag(view);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundDrawable(lvItem);
		
		iconView = new ImageView(game);
		iconView.setImageDrawable(icon);
		
		countLayout = new LinearLayout(game);
		relativeLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		countLayout.setLayoutParams(relativeLayoutParams);
		countLayout.setOrientation(LinearLayout.HORIZONTAL);
		countLayout.setGravity(Gravity.BOTTOM);
		
		titleView = new TextView(game);
		titleView.setPadding(Global.PADDING_GLOBAL, 0, 0, 0);
		titleView.setText(title);
		TextPaint paint = titleView.getPaint();
		paint.setFakeBoldText(true);
		titleView.setTextSize(17);
		
		countLayout.addView(titleView);
		// Profile and prizes rows pass null and show the title alone.
		if (count != null)
		{
			countLayout.addView(count);
		}
		
		layout.addView(iconView);
		layout.addView(countLayout);
		
		return layout;
	}
	
	/**
	 * Shared by showView and reloadData; the supplier asks the hall service for PlayerInfo and the
	 * callback maps it onto the page.
	 */
	private void loadHallData()
	{
		load(new ResultSupplier<HallData> () {
			@Override
			public HallData get()
			{
				HallData data = new HallData();
				data.info = Apis.getInstance().getGamehallService().getHallInfo();
				return data;
			}
			
		}, new ResultCallback<HallData> () {
			@Override
			public void onResult(HallData data)
			{
				// Checked for null and showing because the dialog is optional and a later reload
				// may find an already dismissed one.
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// A null result leaves the page as it is and dataLoaded false, so clicks keep
				// showing the network toast.
				if(data!= null)
				{
					// Whatever PageView is stored as the title view's tag is asked to reload too;
					// a null tag skips this.
					RendaBex.PageView baseView = (RendaBex.PageView) titleView.getTag();
					if(baseView != null){baseView.reloadData();}
					
					if(data.info != null){
						// medal feeds the game count and total feeds the battle count, each only
						// when not negative; rank and score are written without a range check, so
						// a negative value appears as is, e.g. rank -1 shows "(-1封战书)".
						if(data.info.medal>=0){
							
							otherGameCount.setText(String.format("(%d款游戏)", data.info.medal));
						}
	
						receiverCount.setText(String.format("(%d封战书)", data.info.rank));
						
						inviteCount.setText(String.format("(%d个玩家)", data.info.score));
						
						if(data.info.total >=0 ){
							scoreCount.setText(String.format("(%d个战局)", data.info.total));
						}
						
						// A blank or all-space name clears the banner text instead of showing
						// whitespace.
						if(data.info.name != null && data.info.name.trim().length() > 0){
							prizeText.setText(data.info.name);
						}else{
							prizeText.setText("");
						}
					}
					
					// The update dialog is raised only for an active info, and not once the
					// activity is finishing or a dialog has already been shown.
					if(data.info!=null && data.info.active && !(isRendaBexFinish||isShowUpdateDialog)){
						showUpdateFor(MainView.this,data.info);
					}
					
					refreshInfo();
					// In any other mode dataLoaded stays false, so every list click in that mode
					// ends in the network toast.
					if(viewMode==RendaBex.MAINVIEW_NORMAL){dataLoaded=true;}
				}	
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Each branch below compares the row tag with one page class; tags are distinct, so at
		// most one branch runs per click.
		if(dataLoaded==false){
			Toast.makeText(game, "网络连接失败，请稍后重试", Toast.LENGTH_LONG).show();
		}else{
		if ((view.getTag()).equals(PrizesView.class))
		{	
			// Prize info is fetched with the code "001"; a missing thisIssue shows a toast rather
			// than opening the page.
			loadWithMessage("总有一天, 我会中大奖的", new ResultSupplier<GetPrizeInfo>() {
			@Override
			public GetPrizeInfo get()
			{
				return Apis.getInstance().getGamehallService().getPrizeInfo("001");
			}
			},new ResultCallback<GetPrizeInfo>() {
			@Override
			public void onResult(GetPrizeInfo r)
			{
				if(r.thisIssue == null){
					showToast(JUMP_WARN_INVITE);
				}else{
					open(PrizesView.class, true, r);
				}
				
			}
			});
		}
		if ((view.getTag()).equals(ReceiverView.class))
		{	
			// Receiver list is requested with 1 and "c08".
			loadWithMessage("翻翻战书更健康", new ResultSupplier<MoreProductListReader>() {
			@Override
			public MoreProductListReader get()
			{
					return Apis.getInstance().getGamehallService().getMoreProductList(1, "c08");
			}
			},new ResultCallback<MoreProductListReader>() {
			@Override
			public void onResult(MoreProductListReader r)
			{
				if(r.battles != null && r.battles.size() != 0){
					// The page id is set before open() so the receiver page starts with "c08". The
					// page opens only when at least one battle is in the list.
					ReceiverView.setSource("c08");
					open(ReceiverView.class, true, r);
				}else{
					showToast(JUMP_WARN_RECEIVER);
				}
				
			}
			});
		}
		if ((view.getTag()).equals(InviteView.class))
		{	
			// Invite list is requested with 0 and "c07"; the page opens only with a non-empty user
			// list, after its source id is set.
			loadWithMessage("好游戏, 一起玩", new ResultSupplier<MoreProductListReader>() {
			@Override
			public MoreProductListReader get()
			{
				return Apis.getInstance().getGamehallService().getMoreProductList(0, "c07");
			}
			},new ResultCallback<MoreProductListReader>() {
			@Override
			public void onResult(MoreProductListReader r)
			{
				if(r.users != null && r.users.size() != 0){
					InviteView.setSource("c07");
					open(InviteView.class, true, r);
				}else{
					showToast(JUMP_WARN_INVITE);
				}
				
			}
			});
		}
		if ((view.getTag()).equals(ScoreView.class))
		{	
			// The score page opens with any non-null battle list result, even an empty one.
			loadWithMessage("战功什么的都是浮云", new ResultSupplier<GetBattleListMoreRequest>() {
			public GetBattleListMoreRequest get()
			{
				return Apis.getInstance().getGamehallService().getBattleListMore();
			}
			},new ResultCallback<GetBattleListMoreRequest>() {
			public void onResult(GetBattleListMoreRequest r)
			{
				if(r == null){
					showToast(JUMP_WARN_SCORE);
				}else{
					open(ScoreView.class, true, r);
				}
				
			}
			});
		}
		
		if ((view.getTag()).equals(ProfileView.class))
		{	
			// The profile page opens with the current user from the user service; null shows a
			// toast.
			loadWithMessage("亲, 你的资料全了没", new ResultSupplier<User>() {
			public User get()
			{
				return Apis.getInstance().getUserService().getCurrentUser();
			}
			},new ResultCallback<User>() {
			public void onResult(User r)
			{
				if(r == null){
					showToast(JUMP_WARN_PROFILE);
				}else{
					open(ProfileView.class, true, r);
				}
			}
			});
			
		}
		//更多游戏
		if ((view.getTag()).equals(OtherGameView.class))
		{	
			// Other games are requested with 0 and 1; only a null reader is refused.
			loadWithMessage("更多游戏, 更多欢乐", new ResultSupplier<GameDownListReader>() {
			public GameDownListReader get()
			{
				return Apis.getInstance().getGamehallService().getGameDownList(0, 1);
			}
			},new ResultCallback<GameDownListReader>() {
			public void onResult(GameDownListReader u)
			{
				if(u == null){
					showToast(JUMP_WARN_OTHERGAME);
				}else{
					
					open(OtherGameView.class, true, u);
				}
				
			}
			});
			
		}
		}
		
	}
	
	/**
	 * Plain text view with the given text and size, used for the account row and prize banner
	 * labels.
	 */
	public TextView createTextView(String title, int size)
	{
		TextView textView = new TextView(game);
		textView.setText(title);
		textView.setTextSize(size);
		
		return textView;
	}

	@Override
	public void reloadData()
	{
		loadHallData();
	}

	@Override
	public String getPageId() 
	{
		// Page id for the hall, passed with the bind-phone request.
		return "p01";
	}

	@Override
	public AbsView getInstance()
	{
		return VIEW;
	}

	/**
	 * The 绑定手机 button: binds the phone by SMS and tells the player the beans are on the way.
	 */
	public class BindPhoneClickListener implements View.OnClickListener {
		/**
		 * Exposes the outer page so code holding this listener can reach it.
		 */
		public final MainView view = MainView.this;

		@Override
		public void onClick(View v) {
			// This listener goes into BindDialogAction, giving that action a path back to this
			// page through the view field; the request runs under the SMS_GETBEAN code and this
			// page's id.
			Apis.getInstance().getGamehallService().startGame(game, "绑定手机号码, 送你200豆!", SystemConst.SMS_GETBEAN, 1,
					getPageId(), new BindDialogAction(this), null, true);
		}
	}

	/**
	 * Static bridge to the private dialog method, called from the anonymous hall callback with
	 * MainView.this.
	 */
	public static void showUpdateFor(MainView instance, PlayerInfo info) {
		instance.showUpdateDialog(info);
	}
	
}
