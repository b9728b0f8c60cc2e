/*
 * Singleton page that lists the player's lottery tickets as text, one line per ticket: number,
 * multiplier and draw time.
 */
package com.norvavel.rendabex.ui;

import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;
import com.rendabex.sdk.CouponInfoReader;
import com.norvavel.rendabex.model.Ticket;

public class CouponsView extends AbsView {
	private static CouponsView VIEW = new CouponsView();

	private CouponsView() {
	}

	/**
	 * Rebinds the one instance to the current activity and flipper; call it before showCoupons.
	 */
	public static synchronized CouponsView init(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}

	public void showCoupons(CouponInfoReader coupons) {
		StringBuilder text = new StringBuilder();
		// A null or empty ticket list shows a single notice line instead.
		if (coupons.tickets == null || coupons.tickets.size() == 0) {
			text.append("本期暂无抽奖券");
		} else {
			for (Ticket ticket : coupons.tickets) {
				text.append(ticket.number).append(" x").append(ticket.multiplier).append("  ").append(ticket.drawTime).append("\n");
			}
		}
		showTextPage("我的抽奖券", text.toString());
	}
}
