/*
 * Builds the message box page each time showMessages runs. It fetches the MessageBox from the game
 * hall service, adds one row per visible message with a checkbox and a tappable text, and pushes
 * the page onto the flipper. Checked messages collect in a list local to that build. The menu
 * action hands them to markRead and rebuilds the page, which starts a fresh, empty selection.
 */
package com.norvavel.rendabex.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rendabex.sdk.RankingCallback;
import com.rendabex.sdk.RankingLoader;
import com.rendabex.sdk.ViewRoute;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.model.Message;
import com.norvavel.rendabex.model.MessageBox;

import java.util.ArrayList;
import java.util.List;

/**
 * p99: the message box. A row's text opens the message; 删除 in the menu marks the checked
 * messages read.
 */
public class MessageView extends AbsView {
	private static MessageView VIEW = new MessageView();

	private MessageView() {
	}

	public static synchronized MessageView obtain(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}

	public void showMessages() {
		reset();
		final MessageBox box = Apis.getInstance().getGamehallService().getMessages();
		final List<Message> selected = new ArrayList<Message>();
		LinearLayout layout = createLayout(-1, -1, LinearLayout.VERTICAL);
		((ViewRoute) layout.getTag()).menuActionListener = new RendaBex.MenuActionListener() {
			@Override
			public void onMenuAction(int item) {
				box.markRead(selected);
				showMessages();
			}
		};
		layout.addView(createTitleView("信息"));
		LinearLayout list = new LinearLayout(game);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundResource(Global.RENDABEX_LAYOUT_BG);
		for (final Message message : box.getMessages()) {
			if (!message.visible) {
				continue;
			}
			LinearLayout row = new LinearLayout(game);
			row.setBaselineAligned(false);
			final CheckBox check = new CheckBox(game);
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Runs after the click has toggled the box, so isChecked is the new state.
					// remove drops one matching entry when the box is unchecked.
					if (check.isChecked()) {
						selected.add(message);
					} else {
						selected.remove(message);
					}
				}
			});
			TextView text = new TextView(game);
			// The title line gets a (未读) suffix only while message.unread is set, which
			// MessageDetailView clears when the row is opened.
			text.setText(message.getTitle() + (message.unread ? " (未读)\n" : "\n") + message.text);
			text.setTextColor(Color.BLACK);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(MessageDetailView.class, true, message);
				}
			});
			row.addView(check);
			row.addView(text);
			list.addView(row);
		}
		// Checked after the loop, so the placeholder appears both for an empty box and for a box
		// whose messages are all hidden.
		if (list.getChildCount() == 0) {
			TextView empty = new TextView(game);
			empty.setText("暂无信息");
			empty.setTextColor(Color.BLACK);
			list.addView(empty);
		}
		ScrollView scrollView = createScrollView();
		scrollView.addView(list);
		layout.addView(scrollView);
		// The new page is appended to the flipper, and showNext moves to it.
		flipper.addView(layout);
		flipper.showNext();
	}

	@Override
	protected View.OnClickListener createStandingsListener() {
		return new RankingClickListener();
	}

	/**
	 * The title bar's standings button on this page: loads the standings (source "c09").
	 */
	public class RankingClickListener implements View.OnClickListener {
		public final MessageView view = MessageView.this;

		@Override
		public void onClick(View v) {
			loadWithMessage(RendaBex.VIEW_STANDINGS_PROGRESS_MESSAGE, new RankingLoader(this), new RankingCallback(this));
		}
	}

	@Override
	public String getPageId() {
		return "p99";
	}
}
