/*
 * Shows a payment page that holds only a title reading "payment" as the next flipper page; it is
 * one shared instance, and init must set its game and flipper before show.
 */
package com.norvavel.rendabex.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

public class PaymentView extends AbsView {
	private static PaymentView VIEW = new PaymentView();
	
	private PaymentView() {}

	public static synchronized PaymentView init(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}
	
	public void show() {
		reset();
		View view = createTitleView("payment");
		LinearLayout layout = createLayout(-1, -1, LinearLayout.VERTICAL);
		layout.addView(view);
		flipper.addView(layout);
		flipper.showNext();
	}

	@Override
	public AbsView getInstance() {
		return VIEW;
	}

	@Override
	public String getPageId() {
		return "";
	}
}
