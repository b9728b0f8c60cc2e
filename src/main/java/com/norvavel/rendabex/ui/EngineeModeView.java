/*
 * Keeps one shared page instance that init rebinds to the caller's game and flipper; show then
 * opens a text page titled engineer mode with an empty body.
 */
package com.norvavel.rendabex.ui;

import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

public class EngineeModeView extends AbsView {
	private static EngineeModeView VIEW = new EngineeModeView();

	private EngineeModeView() {
	}

	public static synchronized EngineeModeView init(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}

	public void show() {
		showTextPage("engineer mode", "");
	}
}
