/*
 * Formats a ULE card reply into one text page: the draw time, one "name x count" line per prize,
 * the hot items under their heading, then the url after a blank line. Null prize or hot-item lists
 * are skipped. For example, a prize named A with count 2 gives "A x 2".
 */
package com.norvavel.rendabex.ui;

import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;
import com.rendabex.sdk.UleCardInfoRequest;

public class ULEInfoView extends AbsView {
	private static ULEInfoView VIEW = new ULEInfoView();

	private ULEInfoView() {
	}

	public static synchronized ULEInfoView init(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}

	public void showInfo(UleCardInfoRequest info) {
		StringBuilder text = new StringBuilder("开奖时间: " + info.pzTime + "\n\n");
		if (info.prizes != null) {
			for (UleCardInfoRequest.PrizeEntry prize : info.prizes) {
				text.append(prize.name).append(" x ").append(prize.count).append("\n");
			}
		}
		if (info.hotItems != null) {
			text.append("\n邮乐热销商品:\n");
			for (String item : info.hotItems) {
				text.append(item).append("\n");
			}
		}
		showTextPage("邮乐卡", text.append("\n").append(info.url).toString());
	}
}
