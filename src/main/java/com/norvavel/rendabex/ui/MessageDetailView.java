/*
 * Shared page instance that obtain rebinds to the caller's game and flipper. showDetail clears the
 * message's unread flag and shows its title and text as a text page.
 */
package com.norvavel.rendabex.ui;

import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.model.Message;

public class MessageDetailView extends AbsView {
	private static MessageDetailView VIEW = new MessageDetailView();

	private MessageDetailView() {
	}

	public static synchronized MessageDetailView obtain(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}

	public void showDetail(Message message) {
		// Reading a message is what makes it read.
		message.unread = false;
		showTextPage(message.getTitle(), message.text);
	}
}
