/*
 * Gives every hall page the RendaBex activity and the ViewFlipper it draws into, plus builders for
 * tagged page roots, the shared title bar, lists and scroll views. A page root carries a ViewRoute
 * whose refreshable calls the page's reloadData. The title bar carries a TitleRefresher, so the
 * activity can refresh either one through the view's tag. Navigation and background loading pass
 * to the activity through open, loadWithMessage and load. Subclasses are singletons whose init
 * must set game and flipper before any builder runs, since every view here is created with game as
 * its context.
 */
package com.norvavel.rendabex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rendabex.sdk.StandingsCallback;
import com.rendabex.sdk.StandingsLoader;
import com.rendabex.sdk.ViewRoute;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

/**
 * Base of every hall page: the activity and flipper it draws into, and the builders and helpers
 * the pages share.
 */
public abstract class AbsView implements RendaBex.PageView {
	/**
	 * The context of every view built here and the target of navigation; null until the page's
	 * init runs.
	 */
	public RendaBex game;
	public ViewFlipper flipper;
	public static boolean isRendaBexFinish = true;

	public interface ResultSupplier<T> {
		T get();
	}

	public interface ResultCallback<T> {
		void onResult(T result);
	}

	/**
	 * A page root; its tag is the page's ViewRoute.
	 */
	protected LinearLayout createLayout(int width, int height, int orientation) {
		// Width and height take ViewGroup sizes, so -1 fills the parent.
		LinearLayout layout = createLayout(new ViewGroup.LayoutParams(width, height), orientation);
		ViewRoute route = new ViewRoute();
		route.view = this;
		route.viewClass = getClass();
		// Calls reloadData when the refresh happens, so the page's override is what runs.
		route.refreshable = new RendaBex.Refreshable() {
			@Override
			public void refresh() {
				reloadData();
			}
		};
		layout.setTag(route);
		return layout;
	}

	protected LinearLayout createLayout(ViewGroup.LayoutParams params, int orientation) {
		LinearLayout layout = new LinearLayout(game);
		layout.setLayoutParams(params);
		layout.setOrientation(orientation);
		return layout;
	}

	/**
	 * Title bar: the standings button, the title and the messages button with the unread count.
	 * Its tag refreshes the count.
	 */
	protected View createTitleView(String title) {
		RelativeLayout head = new RelativeLayout(game);
		head.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Global.HEIGHT_TOP));
		head.setBackgroundDrawable(Global.BACKGROUND_TOP);
		head.setPadding(Global.PADDING_GLOBAL / 2, 0, Global.PADDING_GLOBAL / 2, 0);

		TextView standings = createTitleButton("排行榜");
		standings.setOnClickListener(createStandingsListener());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		head.addView(standings, params);

		TextView titleText = new TextView(game);
		titleText.setText(title);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(20);
		params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		head.addView(titleText, params);

		TextView messages = createTitleButton("信  息");
		messages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the message page with push set, unless it is already the current page, so
				// repeated taps don't open it again.
				if (game.getCurrentPage() == null || game.getCurrentPage().viewClass != MessageView.class) {
					open(MessageView.class, true, null);
				}
			}
		});
		params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		head.addView(messages, params);

		// The unread badge sits at the right edge over the messages button.
		final TextView count = new TextView(game);
		count.setTextSize(12);
		count.setGravity(Gravity.CENTER);
		count.setBackgroundDrawable(Global.BACKGROUND_MESSAGE_COUNT);
		count.setTextColor(Global.COLOR_MESSAGE_FONT);
		params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		head.addView(count, params);
		TitleRefresher refresher = new TitleRefresher(count);
		// Filled once when built; later updates come through the tag.
		refresher.refresh();
		head.setTag(refresher);
		return head;
	}

	private TextView createTitleButton(String text) {
		TextView button = new TextView(game);
		button.setText(text);
		button.getPaint().setFakeBoldText(true);
		button.setTextColor(Global.RENDABEX_BTN_BG_B_COLOR);
		button.setBackgroundResource(Global.RENDABEX_BTN_BG_B);
		button.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 3, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 3);
		return button;
	}

	/**
	 * Shows the unread message count on the title bar; RendaBex and MainView call it through the
	 * bar's tag.
	 */
	class TitleRefresher implements RendaBex.Refreshable, RendaBex.PageView {
		private final TextView count;

		TitleRefresher(TextView count) {
			this.count = count;
		}

		@Override
		public void refresh() {
			// For example, 3 unread shows "3" on the badge, and 0 sets the badge GONE so it takes
			// no room.
			int unread = Apis.getInstance().getGamehallService().getMessages().getUnreadCount();
			count.setText("" + unread);
			count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void reloadData() {
			refresh();
		}
	}

	/**
	 * The title bar's standings button: loads the standings (source "c09") and opens them.
	 */
	public class StandingsClickListener implements View.OnClickListener {
		public final AbsView view = AbsView.this;

		@Override
		public void onClick(View v) {
			// StandingsLoader runs under the progress message and its result goes to
			// StandingsCallback; both are given this listener to reach the page.
			loadWithMessage(RendaBex.VIEW_STANDINGS_PROGRESS_MESSAGE, new StandingsLoader(this), new StandingsCallback(this));
		}
	}

	protected View.OnClickListener createStandingsListener() {
		return new StandingsClickListener();
	}

	protected ListView createListView() {
		ListView listView = new ListView(game);
		// A zero cache hint keeps the list transparent while it scrolls.
		listView.setCacheColorHint(0);
		return listView;
	}

	protected ScrollView createScrollView() {
		ScrollView scrollView = new ScrollView(game);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return scrollView;
	}

	/**
	 * Empties the flipper before the page is built again.
	 */
	protected void reset() {
		// Pages are rebuilt every time. With only the new page left in the flipper, showNext lands
		// on it.
		flipper.removeAllViews();
	}

	/**
	 * A page of a title bar and one text, the way the plain pages show their data.
	 */
	protected void showTextPage(String title, String text) {
		reset();
		LinearLayout layout = createLayout(-1, -1, LinearLayout.VERTICAL);
		layout.addView(createTitleView(title));
		ScrollView scrollView = createScrollView();
		TextView textView = new TextView(game);
		textView.setText(text);
		textView.setTextSize(16);
		textView.setTextColor(Color.BLACK);
		textView.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL);
		scrollView.addView(textView);
		layout.addView(scrollView);
		flipper.addView(layout);
		flipper.showNext();
	}

	public void showToast(String text) {
		Toast.makeText(game, text, Toast.LENGTH_SHORT).show();
	}

	public void open(Class<?> page, boolean push, Object data) {
		game.showView(page, push, data);
	}

	public <T> void loadWithMessage(String message, ResultSupplier<T> supplier, ResultCallback<T> callback) {
		game.runAsyncPage(message, supplier, callback);
	}

	protected <T> void load(ResultSupplier<T> supplier, ResultCallback<T> callback) {
		game.runAsyncTask(supplier, callback);
	}

	protected boolean shouldShowProgress() {
		return true;
	}

	public String getPageId() {
		return "";
	}

	public String getTitle() {
		return "";
	}

	public AbsView getInstance() {
		return this;
	}

	/**
	 * Empty by default. The page root's refreshable calls it, so pages override it to reload their
	 * data.
	 */
	public void reloadData() {
	}

	/**
	 * A notice with one button; the callback runs when it closes.
	 */
	public static class Notice {
		private final String text;

		public Notice(String text, int kind) {
			this.text = text;
		}

		public interface Callback {
			void onClose();
		}

		public void show(Activity activity, boolean cancelable, final Callback callback) {
			AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(text).setPositiveButton("确定", null).create();
			dialog.setCancelable(cancelable);
			// The callback runs on every dismissal, whether from the button, the back key when
			// cancelable, or code, so it must not be null.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					callback.onClose();
				}
			});
			dialog.show();
		}
	}
}
