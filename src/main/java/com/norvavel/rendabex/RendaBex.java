/*
 * Hosts the app's pages inside this one activity: a ViewFlipper (_content) sits above a bottom bar
 * in a RelativeLayout, and pages are swapped by removing and adding child views rather than by
 * starting activities. openPage maps a page id to a view class and a loading message. It then
 * loads that page's data off the main thread through runAsyncPage and loadPageData, and showView
 * saves the current page on viewStack before attaching the new one. The back key and popView
 * restore saved pages from viewStack and refresh them. The static _inst, _content and __main
 * fields are assigned in onCreate, so they must not be used before it runs.
 */
package com.norvavel.rendabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rendabex.sdk.BindDialogAction;
import com.rendabex.sdk.StandingsRequest;
import com.rendabex.sdk.CommandSender;
import com.rendabex.sdk.CouponInfoReader;
import com.rendabex.sdk.UleCardInfoRequest;
import com.rendabex.sdk.GameDownListReader;
import com.rendabex.sdk.GetBattleListMoreRequest;
import com.rendabex.sdk.HistoryPrizeReader;
import com.rendabex.sdk.MailCardExchangeResult;
import com.rendabex.sdk.MoreProductListReader;
import com.rendabex.sdk.ViewRoute;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.SystemConst;
import com.norvavel.rendabex.apis.cmds.GetPrizeInfo;
import com.norvavel.rendabex.apis.cmds.GetWelcome;
import com.norvavel.rendabex.model.BattleInfo;
import com.norvavel.rendabex.model.ClientPushCmd;
import com.norvavel.rendabex.model.Message;
import com.norvavel.rendabex.model.User;
import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.CouponsView;
import com.norvavel.rendabex.ui.EdenView;
import com.norvavel.rendabex.ui.EngineeModeView;
import com.norvavel.rendabex.ui.Global;
import com.norvavel.rendabex.ui.GoldExchangeView;
import com.norvavel.rendabex.ui.InviteView;
import com.norvavel.rendabex.ui.Jumper;
import com.norvavel.rendabex.ui.MainView;
import com.norvavel.rendabex.ui.MessageDetailView;
import com.norvavel.rendabex.ui.MessageView;
import com.norvavel.rendabex.ui.OtherGameView;
import com.norvavel.rendabex.ui.PaymentView;
import com.norvavel.rendabex.ui.PrizeHistoryView;
import com.norvavel.rendabex.ui.PrizesView;
import com.norvavel.rendabex.ui.ProfileEditView;
import com.norvavel.rendabex.ui.ProfileView;
import com.norvavel.rendabex.ui.ReceiverDetailView;
import com.norvavel.rendabex.ui.ReceiverView;
import com.norvavel.rendabex.ui.SMSShareView;
import com.norvavel.rendabex.ui.ULEInfoView;
import com.norvavel.rendabex.ui.ScoreDetailView;
import com.norvavel.rendabex.ui.ScoreView;
import com.norvavel.rendabex.ui.StandingsView;
import com.norvavel.rendabex.ui.ULEExchangeView;
import com.norvavel.rendabex.ui.UserView;

import java.util.ArrayList;

public class RendaBex extends Activity {

	/**
	 * Back stack of page containers. pushCurrentView appends child 0 of _content, popView takes
	 * from the end, and back on p06 or p99 jumps straight to element 0 and clears the rest.
	 */
	public ArrayList<ViewGroup> viewStack = new ArrayList<ViewGroup>();
	public GestureDetector gestureDetector;
	/**
	 * Static so page classes can attach to it; each onCreate replaces it with a new flipper.
	 */
	public static ViewFlipper _content;
	public static RelativeLayout __main;
	public static RendaBex _inst;
	/**
	 * Stays true until the first onResume and becomes true again in onDestroy.
	 * AbsView.isRendaBexFinish is always set together with it.
	 */
	public static boolean isFinish = true;
	public LinearLayout topBar;
	public static final String IS_SHOW_PRIZESVIEW_B = "isShowPrizesView";
	public static final String IS_SHOW_PRIZESVIEW_INFO = "prizeInfo";
	public static final String IS_FROM_NOTIFI = "isFromNotify";
	public static final String IS_FROM_SINGLESCORE = "isFromSingleScore";
	public static final String MSG_TYPE = "msgtype";
	public static final String MSG_UID = "uid";
	public static final String MSG_ID = "msgid";
	public static final String MSG_PACKAGENAME = "packagename";
	public static final String MSG_INFO = "msginfo";
	public final static String VIEW_STANDINGS_PROGRESS_MESSAGE = "排排坐，看谁是英雄";
	public final static String VIEW_PRIZES_PROGRESS_MESSAGE = "总有一天, 我会中大奖的";
	public final static String VIEW_RECEIVER_PROGRESS_MESSAGE = "翻翻战书更健康";
	public final static String VIEW_INVITE_PROGRESS_MESSAGE = "好游戏, 一起玩";
	public final static String VIEW_SCORE_PROGRESS_MESSAGE = "战功什么的都是浮云";
	public final static String VIEW_OTHERGAME_PROGRESS_MESSAGE = "更多游戏, 更多欢乐";
	public final static String VIEW_PROFILE_PROGRESS_MESSAGE = "亲, 你的资料全了没";
	public final static String VIEW_SMS_SHARED_PROGRESS_MESSAGE = "分享, 一直是个好习惯";
	public static final String LOAD_VIEW_ID = "load_view_id";
	public static final String LOAD_VIEW_PARAM = "load_view_param";
	public static final String LOAD_VIEW_DATA = "load_view_data";
	public static final String OPEN_TYPE = "openType";
	public static final String DOWNLOAD_URL = "download_url";
	public static final String BROADCAST_MSG_ACTION = "broadcast_msg_action";
	public static final int OPEN_TYPE_NORMAL = 0;
	public static final int OPEN_TYPE_PUSH = 1;
	public static final int OPEN_TYPE_ICON2 = 2;
	public static final int OPEN_TYPE_SHARE = 3;
	public static final int OPEN_TYPE_STANDINGS = 4;
	public static final int MAINVIEW_NORMAL = 0;
	public static final int MAINVIEW_UPDATE = 1;
	/**
	 * Read once in onCreate and then removed from preferences, so a later launch with no freshly
	 * stored value falls back to 0 (OPEN_TYPE_NORMAL).
	 */
	public int openType;
	public Handler handler;
	private static final int MENU_MESSAGE_DELETE = 1;
	/**
	 * While true, runAsyncPage still dismisses its dialog but drops the loaded result instead of
	 * showing the page.
	 */
	public boolean pendingBackNavigation = false;
	/**
	 * Holds the launching intent's "from" extra and is null when the extra is absent; onCreate
	 * calls equals on the constant, so null just falls through.
	 */
	public static String RendaBex_from = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 
		// Created on the main thread, so work posted through it runs on the UI thread.
		handler = new Handler();
		// The theme is set before super.onCreate so that it applies to the window being created.
		this.setTheme(android.R.style.Theme_Light_NoTitleBar);
		super.onCreate(savedInstanceState);
		// Paired with the unregisterReceiver call in onDestroy; registering without that call
		// would leak the receiver.
		registerReceiver(smsResultReceiver, new IntentFilter(
				BROADCAST_MSG_ACTION));
		Intent intent = getIntent();
		openType = getSharedPreferences(SystemConst.PREF_GAMENAME, MODE_PRIVATE).getInt(
				OPEN_TYPE, 0);
		// Removing the key right after reading it makes the stored open type one-shot.
		getSharedPreferences(SystemConst.PREF_GAMENAME, MODE_PRIVATE).edit().remove(OPEN_TYPE).commit();
		RendaBex_from = intent.getStringExtra("from");
		_inst = this;
		Global.init(this);
		startService(new Intent(this, MsgPushInfoService.class));
		gestureDetector = new GestureDetector(new FlingListener());
		__main = new RelativeLayout(this);

		__main.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		topBar = new LinearLayout(this);
		topBar.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The same id is used as the anchor of the ABOVE rule on _content, which keeps the page
		// area above this bar.
		topBar.setId(-1879048191);
		topBar.setOrientation(LinearLayout.HORIZONTAL);
		// SafeViewFlipper catches exceptions thrown while the flipper is detached from the window.
		_content = new SafeViewFlipper(this);
		_content.setInAnimation(this, android.R.anim.slide_in_left);
		_content.setOutAnimation(this, android.R.anim.slide_out_right);
		_content.setBackgroundDrawable(Global.BACKGROUND_MAIN);
		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		// The bar is pinned to the bottom, and the content runs from the top down to the bar.
		lp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ABOVE, -1879048191);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		__main.addView(topBar, lp0);
		__main.addView(_content, lp);

		this.setContentView(__main);

		// The "c03" extra takes precedence over the stored open type. An unknown open type, such
		// as 5, matches no branch, so no page is opened and the flipper stays empty.
		if ("c03".equals(RendaBex_from)) {
			openPage(GetWelcome.ICON2INDEX, null);
		} else if (openType == OPEN_TYPE_NORMAL) {
			openPage("p01", MAINVIEW_NORMAL);
		} else if (openType == OPEN_TYPE_PUSH) {
			String load_view_id = getSharedPreferences(SystemConst.PREF_GAMENAME,
					MODE_PRIVATE).getString(LOAD_VIEW_ID,
					null);
			getSharedPreferences(SystemConst.PREF_GAMENAME, MODE_PRIVATE).edit()
			.remove(LOAD_VIEW_ID)
			.commit();
			// Example: with open type 1, a stored LOAD_VIEW_ID of "p04" and no LOAD_VIEW_PARAM,
			// this opens p04 with "0". Only the id is removed, so a stored param stays for later
			// launches.
			if (load_view_id != null) {
				String load_view_param = getSharedPreferences(SystemConst.PREF_GAMENAME,
						MODE_PRIVATE).getString(LOAD_VIEW_PARAM, "0");
				openPage(load_view_id, load_view_param);
			} else {
				openPage("p01", MAINVIEW_NORMAL);
			}
		} else if (openType == OPEN_TYPE_ICON2) {
			openPage(GetWelcome.ICON2INDEX, null);
		} else if (openType == OPEN_TYPE_SHARE) {
			openPage("p14", null);
		}else if (openType == OPEN_TYPE_STANDINGS) {
			// The "c10" string reaches loadPageData as the senderId passed to getStanding.
			openPage("p06", "c10");
		}
	}

	/**
	 * Returns "" rather than null when there is no current view or its tag is not a ViewRoute, so
	 * callers can compare the result with equals directly.
	 */
	public String getCurrentPageId() {
		String pageId = "";
		View view = _content.getCurrentView();
		if (view != null) {
			Object tag = view.getTag();
			if (tag instanceof ViewRoute) {
				pageId = ((ViewRoute) tag).view.getPageId();
			}
		}
		return pageId;
	}

	/**
	 * Called by popView and onKeyDown with the id of the page they have just restored.
	 */
	public void onPageChanged(String pageid) {
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both flags are cleared together and set again in onDestroy.
		isFinish = false;
		AbsView.isRendaBexFinish = false;
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Supplied through setServiceReceiver; onDestroy unregisters it only when it is set.
	 */
	private ServiceReceiver serviceReceiver = null;

	public ServiceReceiver getServiceReceiver() {
		return serviceReceiver;
	}

	public void setServiceReceiver(ServiceReceiver serviceReceiver) {
		this.serviceReceiver = serviceReceiver;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsResultReceiver);
		isFinish = true;
		AbsView.isRendaBexFinish = true;
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered with this context; the catch keeps onDestroy from failing in that case.
		try {
			if (serviceReceiver != null) {
				unregisterReceiver(serviceReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads child 0 rather than the flipper's current view. Every path in this class clears
	 * _content before adding a page, so child 0 is the page shown. Returns null when there is no
	 * page or its tag is not a ViewRoute.
	 */
	public ViewRoute getCurrentPage() {
		if (_content == null||_content.getChildCount()<=0||_content.getChildAt(0)==null||_content.getChildAt(0).getTag()==null||!(_content.getChildAt(0).getTag() instanceof ViewRoute)) {
			return null;
		}
		return (ViewRoute) _content.getChildAt(0).getTag();
	}

	public void pushCurrentView() {
		if (_content.getChildCount() > 0) {
			// Nothing is pushed when _content is empty, so the first page opened leaves the stack
			// empty. The child must be a ViewGroup, or the cast throws.
			viewStack.add((ViewGroup) _content.getChildAt(0));
		}
	}

	public void clearContent() {
		if (_content != null) {
			_content.removeAllViews();
		}
	}

	/**
	 * Example: with stack [A, B] and page C shown, this shows B and leaves [A]. With an empty
	 * stack, it finishes the activity.
	 */
	public void popView() {
		if (viewStack.size() > 0) {
			if (_content != null) {
				_content.removeAllViews();
				ViewGroup view = viewStack.get(viewStack.size() - 1);
				// The saved container may have been hidden, so it is made visible before it is
				// reattached.
				view.setVisibility(View.VISIBLE);
				_content.addView(view);
				viewStack.remove(viewStack.size() - 1);
				// With _content holding only the restored view, this plays the flipper's
				// transition onto it.
				_content.showPrevious();
				View childView = view.getChildAt(0);
				// The page is refreshed through either of two hooks: a Refreshable tag on its
				// first child, or the refreshable of the ViewRoute tag on the container itself.
				if (childView != null && childView.getTag() != null
						&& childView.getTag() instanceof Refreshable) {
					Refreshable refreshable = (Refreshable) childView.getTag();
					refreshable.refresh();
				}

				// Unlike getCurrentPage, this cast assumes any tag here is a ViewRoute; another
				// tag type would throw ClassCastException.
				ViewRoute viewRoute = (ViewRoute) view.getTag();
				if (viewRoute != null) {
					if (viewRoute.refreshable != null) {
						viewRoute.refreshable.refresh();
					}
					onPageChanged(viewRoute.view.getPageId());
				}
			}
		} else {
			finish();
		}

	}

	public interface Refreshable {
		public void refresh();
	}

	public interface PageView {
		public void reloadData();
	}

	public interface EnterTransition {
	}

	public interface ExitTransition {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open network dialog takes this back press: it is dismissed and the key goes on to
			// default handling without any page change.
			if (networkDialog != null && networkDialog.isShowing()) {
				networkDialog.dismiss();
				return super.onKeyDown(keyCode, event);
			}
			String pageId = getCurrentPageId();
			// On pages other than p06 and p99, an empty stack away from p01 rebuilds the main page
			// instead of exiting. Otherwise popView runs, which finishes the activity on p01 with
			// an empty stack.
			if (!"p06".equals(pageId) && !"p99".equals(pageId)
					) {
				if (viewStack.size() <= 0 && !"p01".equals(pageId)) {
					_content.removeAllViews();
					viewStack.clear();
					MainView.attach(this,_content).showView(MAINVIEW_NORMAL);
				} else {
					popView();

				}
			} else {

				// p06 and p99 go back to the bottom of the stack. Element 0 is reused and
				// refreshed only when it is the p01 page; otherwise a fresh MainView is built. The
				// stack is cleared either way.
				if (viewStack.size() > 0) {
					ViewGroup view = viewStack.get(0);
					view.setVisibility(View.VISIBLE);
					_content.removeAllViews();
					ViewRoute route = (ViewRoute) view.getTag();
					if ("p01".equals(route.view.getPageId())) {
						_content.addView(view);
						_content.showPrevious();
						if (route.refreshable != null) {
							route.refreshable.refresh();
						}
						onPageChanged(route.view.getPageId());

						viewStack.clear();
					} else {
						viewStack.clear();
						MainView.attach(this,_content).showView(MAINVIEW_NORMAL);
					}
				} else {
					_content.removeAllViews();
					viewStack.clear();
					MainView.attach(this,_content).showView(MAINVIEW_NORMAL);
				}
			}
			// Returning true consumes the back key, so default handling does not also finish the
			// activity.
			return true;

		}
		return super.onKeyDown(keyCode, event);

	}

	class FlingListener extends GestureDetector.SimpleOnGestureListener {
		private FlingListener() {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Example: a swipe that moves 200 px across and 100 px down has a ratio of 0.5, which
			// is below 0.577, so it takes the horizontal branch. Every path returns the superclass
			// result.
			float deltaX = Math.abs(e1.getX() - e2.getX());
			float deltaY = Math.abs(e1.getY() - e2.getY());
			// Flings whose horizontal travel is under a tenth of the screen height are skipped;
			// the zero check also keeps the division below from dividing by zero.
			if (deltaX == 0 || deltaX < Global.HEIGHT_SCREEN / 10) {
				return super.onFling(e1, e2, velocityX, velocityY);
			}
			if (deltaY / deltaX < 0.577) {
				// 水平滑动距离合符。
				if (e1.getX() > e2.getX()) {
					// 从右到左滑动
				} else {
					// 从左到右滑动
				}

				return super.onFling(e1, e2, velocityX, velocityY);
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every open and gets items only while MessageView is the current
		// page.
		menu.clear();
		if (getCurrentPage() != null && getCurrentPage().viewClass == MessageView.class) {
			menu.add(0, MENU_MESSAGE_DELETE, 0, "删除");
			// This second item is added without an id (0), so onOptionsItemSelected passes it
			// straight to the superclass.
			menu.add("取消");
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_MESSAGE_DELETE:
			// The delete action is forwarded to the current page's listener with the item id;
			// pages without a listener ignore it.
			if (getCurrentPage() != null && getCurrentPage().menuActionListener!=null) {
				getCurrentPage().menuActionListener.onMenuAction(item.getItemId());
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public interface MenuActionListener {
		public void onMenuAction(int item);
	}

	class SafeViewFlipper extends ViewFlipper {
		public SafeViewFlipper(Context context) {
			super(context);
		}

		@Override
		protected void onDetachedFromWindow() {
			try {
				super.onDetachedFromWindow();
			} catch (Exception e) {
				stopFlipping();
			}
		}
	}

	/**
	 * Ids not listed here, such as "p99", fall back to MainView with the generic loading text, and
	 * p01 loads with no message. Example: for "p14", loadPageData returns the default 0, which is
	 * not null, so SMSShareView is shown.
	 */
	public void openPage(final String pageId, Object data) {
		Class<?> route = MainView.class;
		String progressMessage = "正在加载";

		if ("p01".equals(pageId)) {
			progressMessage = null;
		} else if ("p02".equals(pageId)) {
			progressMessage = VIEW_INVITE_PROGRESS_MESSAGE;
			route = InviteView.class;
		} else if ("p03".equals(pageId)) {
			progressMessage = VIEW_RECEIVER_PROGRESS_MESSAGE;
			route = ReceiverView.class;
		} else if ("p04".equals(pageId)) {
			progressMessage = VIEW_PRIZES_PROGRESS_MESSAGE;
			route = PrizesView.class;
		} else if ("p05".equals(pageId)) {
			progressMessage = VIEW_PROFILE_PROGRESS_MESSAGE;
			route = ProfileView.class;
		} else if ("p06".equals(pageId)) {
			progressMessage = VIEW_STANDINGS_PROGRESS_MESSAGE;
			route = StandingsView.class;
		} else if ("p09".equals(pageId)) {
			progressMessage = VIEW_OTHERGAME_PROGRESS_MESSAGE;
			route = OtherGameView.class;
		} else if ("p10".equals(pageId)) {
			progressMessage = VIEW_SCORE_PROGRESS_MESSAGE;
			route = ScoreView.class;
		} else if ("p14".equals(pageId)) {
			progressMessage = VIEW_SMS_SHARED_PROGRESS_MESSAGE;
			route = SMSShareView.class;
		}
		
		final String message = progressMessage;
		final Object param = data;
		final Class<?> view = route;

		runAsyncPage(message, new AbsView.ResultSupplier<Object>() {
			@Override
			public Object get() {
				return loadPageData(pageId, param);
			}
		}, new AbsView.ResultCallback<Object>() {
			@Override
			public void onResult(Object param) {
				// A load that failed or threw hands on null, which no page can show.
				if (param == null) {
					Toast.makeText(RendaBex.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
					return;
				}
				showView(view, true, param);
			}
		});
	}

	/**
	 * Runs on the AsyncTask background thread through openPage's supplier. The default of 0 means
	 * ids with no loader still give a non-null result, which MainView receives as its mode.
	 */
	public Object loadPageData(String pageName, Object param) {
		Object data = 0;
		if ("p01".equals(pageName)) {
			Intent intent = this.getIntent();

			// The result 1 here equals MAINVIEW_UPDATE. The message id and type default to 0 when
			// the launching intent lacks them, and the command is sent on this background thread.
			if (intent.getBooleanExtra(IS_FROM_NOTIFI, false)) {

				// 用于消息推送时，向服务器提交已打开消息的协议
				data = 1;
				int msgid = intent.getIntExtra(MSG_ID, 0);
				int msgtype = intent.getIntExtra(MSG_TYPE, 0);
				ClientPushCmd params = new ClientPushCmd(
						String.valueOf(msgtype), String.valueOf(msgid));
				CommandSender sender = new CommandSender(this, params);

				sender.send();

			} else {
				data = 0;
			}
		} else if ("p02".equals(pageName)) {
			data = Apis.getInstance()
					.getGamehallService().getMoreProductList(0, "c07");
		} else if ("p03".equals(pageName)) {
			data = Apis.getInstance()
					.getGamehallService().getMoreProductList(1, "c08");
		} else if ("p04".equals(pageName)) {
			data = Apis.getInstance().getGamehallService()
					.getPrizeInfo("001");
		} else if ("p05".equals(pageName)) {
			data = Apis.getInstance().getUserService().getCurrentUser();
		} else if ("p06".equals(pageName)) {
			// A String param, such as the "c10" passed from onCreate, selects the standings to
			// fetch. Anything else fetches with "".
			if (param != null && param instanceof String) {
				String senderId = (String) param;

				data = Apis.getInstance().getGamehallService()
						.getStanding(senderId);
			} else {
				data = Apis.getInstance().getGamehallService()
						.getStanding("");
			}
		} else if ("p09".equals(pageName)) {
			data = Apis.getInstance().getGamehallService()
					.getGameDownList(0, 1);

		} else if ("p10".equals(pageName)) {
			data = Apis.getInstance().getGamehallService().getBattleListMore();

		} else if ("p14".equals(pageName)) {

		}
		return data;
	}

	/**
	 * Each branch except the MainView one saves the current page when animate is true, clears
	 * _content and casts data for its view. A wrong data type throws ClassCastException on the UI
	 * thread, and an unlisted class shows nothing.
	 */
	public <T> void showView(Class<?> view, boolean animate, T data) {
		if (MainView.class.equals(view)) {
			// This branch neither pushes nor clears, and it requires data to be an Integer.
			MainView.attach(this,_content).showView((Integer) data);
		} else if (ReceiverView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			MoreProductListReader mpList = (MoreProductListReader) data; 
			ReceiverView.attach(this, _content).showBattleList(mpList,
					ReceiverView.getFrom());
		} else if (InviteView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();

			MoreProductListReader mpList = (MoreProductListReader) data;
			InviteView.getInstance(this, _content).showChallenge(mpList,
					InviteView.getFrom());
		} else if (ProfileView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			User user = (User) data;

			ProfileView.getInstance(this, _content).showProfile(user);
		} else if (ScoreView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();

			GetBattleListMoreRequest battles = (GetBattleListMoreRequest) data;
			ScoreView.bind(this, _content).showBattleRecord(battles);
		} else if (EdenView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			EdenView.init(this, _content).show();
		} else if (PaymentView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			PaymentView.init(this, _content).show();
		} else if (ReceiverDetailView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			BattleInfo battleInfo = (BattleInfo) data;
			ReceiverDetailView.attach(this, _content).showBattleDetail(
					battleInfo);
		} else if (UserView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			User user = (User) data;
			UserView.init(this, _content).showUser(user);
		} else if (ProfileEditView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			User user = (User) data;
			ProfileEditView.getInstance(this, _content).showEditPage(user);
		} else if (ScoreDetailView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			BattleInfo battleInfo = (BattleInfo) data;
			ScoreDetailView.getInstance(this, _content).showBattleDetail(
					battleInfo);
		} else if (MessageView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			MessageView.obtain(this, _content).showMessages();
		} else if (MessageDetailView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			MessageDetailView.obtain(this, _content).showDetail((Message) data);
		} else if (EngineeModeView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			EngineeModeView.init(this, _content).show();
		} else if (ULEExchangeView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			MailCardExchangeResult exchanges = (MailCardExchangeResult) data;
			ULEExchangeView.init(this, _content).showExchange(exchanges);
		} else if (GoldExchangeView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			User user = (User) data;
			GoldExchangeView.getInstance(this, _content).showExchange(user);
		} else if (PrizesView.class.equals(view)) {

			if (animate)
				pushCurrentView();
			clearContent();
			GetPrizeInfo prizeInfo = (GetPrizeInfo) data;
			PrizesView.obtain(this, _content).showPrizeInfo(prizeInfo);
		} else if (OtherGameView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			GameDownListReader gameList = (GameDownListReader) data;
			OtherGameView.init(this, _content).showOtherGames(gameList);
		} else if (PrizeHistoryView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			HistoryPrizeReader list = (HistoryPrizeReader) data;
			PrizeHistoryView.init(this, _content).showPrizeHistory(list);
		} else if (StandingsView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			StandingsRequest history = (StandingsRequest) data;
			StandingsView.attach(this, _content).showStandings(history);
		} else if (SMSShareView.class.equals(view)) {
 
			if (animate)
				pushCurrentView();
			clearContent();
			// This view ignores data and builds its form from values it looks up itself.
			SMSShareView.getInstance(this, _content).showShareForm(GetWelcome.SHARE, Apis.getInstance().getChargeService().getPrice(26));
		} else if (ULEInfoView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			ULEInfoView.init(this, _content).showInfo((UleCardInfoRequest) data);
		} else if (CouponsView.class.equals(view)) {
			if (animate)
				pushCurrentView();
			clearContent();
			CouponsView.init(this, _content).showCoupons((CouponInfoReader) data);
		}
		

	}

	/**
	 * Unlike runAsyncPage, this shows no dialog and ignores pendingBackNavigation. The callback
	 * also receives a null result.
	 */
	public <T> void runAsyncTask(final AbsView.ResultSupplier<T> supplier,
			final AbsView.ResultCallback<T> callback) {
		new AsyncTask<Object, Object, T>() {
			@Override
			protected void onPreExecute() {

				if (!isNetworkAvailable()) {
					Toast.makeText(RendaBex.this, "您的网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
					// After cancel, AsyncTask skips onPostExecute, so when offline the callback is
					// never called.
					this.cancel(true);
				}

			}

			@Override
			protected T doInBackground(Object... args) {
				if (supplier == null) {
					Toast.makeText(RendaBex.this, "回调不能为空", Toast.LENGTH_SHORT);
					this.cancel(true);
					return null;
				}
				T result = null;
				try {
					// Exceptions from the supplier are swallowed and become a null result.
					result = supplier.get();
				} catch (Exception e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(T result) {
				callback.onResult(result);
			}
		}.execute();
	}

	/**
	 * Shows a modal progress dialog that cannot be cancelled for the duration of the load, then
	 * delivers the result. A supplier that throws yields null, which openPage turns into a failure
	 * toast.
	 */
	public <T> void runAsyncPage(final String message,
			final AbsView.ResultSupplier<T> supplier,
			final AbsView.ResultCallback<T> callback) {
		new AsyncTask<Object, Object, T>() {
			private ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(RendaBex.this);
				pd.setCancelable(false);

				pd.setMessage(message);

				pd.show();
				if (!isNetworkAvailable()) {
					Toast.makeText(RendaBex.this, "您的网络不可用，请检查网络!",
							Toast.LENGTH_SHORT).show();
					// Cancelling here routes the task to onCancelled, which only closes the
					// dialog, so no page is opened while offline.
					this.cancel(true);
				}

			}

			@Override
			protected T doInBackground(Object... args) {
				if (supplier == null) {
					this.cancel(true);
					return null;
				}
				T result = null;
				try {
					result = supplier.get();
				} catch (Exception e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(T result) {
				pd.dismiss();
				if (!pendingBackNavigation) {
					callback.onResult(result);
				}
			}

			@Override
			protected void onCancelled() {
				pd.dismiss();
			}
		}.execute();
	}

	/**
	 * While this dialog is showing, the back key dismisses it before any page handling.
	 */
	AlertDialog networkDialog;
	public ProgressDialog progressDialog;

	/**
	 * A spinner that stays until the caller dismisses progressDialog.
	 */
	public void showProgressDialog(String title, String message) {
		// Each call overwrites progressDialog, so an earlier dialog that is still showing can no
		// longer be dismissed through this field.
		progressDialog = ProgressDialog.show(this, title, message, true, false);
	}

	public Jumper getJumper() {
		// Builds a new Jumper on each call; nothing is cached.
		return new Jumper(this);
	}

	/**
	 * Reloads the data of the page on screen.
	 */
	public void refresh() {
		// Does nothing when the current page carries no ViewRoute tag.
		if (getCurrentPage() != null) {
			getCurrentPage().view.reloadData();
		}
	}

	/**
	 * Once the binding SMS is sent: tells the player the phone is being bound, as the main page's
	 * 绑定手机 button does.
	 */
	public void gotoPhoneRegistPage() {
		new BindDialogAction(MainView.attach(this, _content).new BindPhoneClickListener()).onCharged();
	}


	public boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A network counts when the active one reports itself available; this does not check that
		// it is connected.
		NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			return true;
		}
		return false;
	}

	/* 处理短信发送结果的广播 */
	private BroadcastReceiver smsResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the result code set by whoever sent this broadcast. RESULT_OK gives the short
			// success toast, and any other code gives the long failure toast.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT).show();
				break;

			default:
				Toast.makeText(context, "发送失败",
						Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

}
