/*
 * Singleton page that shows only the title bar over an empty text; init must bind it to the
 * activity and flipper first.
 */
package com.norvavel.rendabex.ui;

import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

public class EdenView extends AbsView {
	private static EdenView VIEW = new EdenView();

	private EdenView() {
	}

	public static synchronized EdenView init(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}

	public void show() {
		showTextPage("eden", "");
	}
}
