/*
 * Pulls a battle id out of a link and fetches that battle through the game hall service under a
 * progress page. It then either opens ScoreDetailView with the battle or shows failMsg as a short
 * toast.
 */
package com.norvavel.rendabex.ui;

import android.widget.Toast;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.model.BattleInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens a page from a link such as JUMP_TO_SCORE_DETAIL + "&battleid=..": loads the battle and
 * shows its detail, or failMsg when it cannot be loaded.
 */
public class Jumper {
	public static final String JUMP_TO_SCORE_DETAIL = "rendabex://scoredetail?";
	private final RendaBex game;

	public Jumper(RendaBex game) {
		this.game = game;
	}

	public void jump(String url, final String failMsg) {
		Matcher matcher = Pattern.compile("battleid=([^&]*)").matcher(url);
		final String battleId = matcher.find() ? matcher.group(1) : "";
		game.runAsyncPage(RendaBex.VIEW_SCORE_PROGRESS_MESSAGE, new AbsView.ResultSupplier<BattleInfo>() {
			@Override
			public BattleInfo get() {
				return Apis.getInstance().getGamehallService().getBattleInfo(battleId);
			}
		}, new AbsView.ResultCallback<BattleInfo>() {
			@Override
			public void onResult(BattleInfo battle) {
				// A null battle is the only failure signal this callback reads.
				if (battle == null) {
					Toast.makeText(game, failMsg, Toast.LENGTH_SHORT).show();
				} else {
					game.showView(ScoreDetailView.class, true, battle);
				}
			}
		});
	}
}
