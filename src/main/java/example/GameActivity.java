/*
 * Starts both SDKs in onCreate, then builds the screen in code: the ArenaView on top and one
 * button per BUTTONS label below it. Each button's id is its index in BUTTONS, and onClick
 * switches on that id.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.telvebex.gamebilling.api.GameInterface;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.ArenaView;

/**
 * The example game that embeds both SDKs (README, "Start"): the splash opens it (string g_class_name). It sets the
 * SDKs up as a game does, shows the hall's ArenaView and has one button per SDK call a game makes.
 */
public class GameActivity extends Activity implements View.OnClickListener {
	private static final String[] BUTTONS = {"购买道具", "游戏大厅", "单机游戏", "退出游戏"};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameInterface.initializeApp(this, "示例游戏", "示例公司", "010-00000000");
		Apis.getInstance().init(this, -1, "00", "1", "00", "3", false);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(new ArenaView(this));
		for (int i = 0; i < BUTTONS.length; i++) {
			Button button = new Button(this);
			// Ids 0 to 3 tie each button to its case in onClick, so reordering BUTTONS means
			// reordering the cases.
			button.setId(i);
			button.setText(BUTTONS[i]);
			button.setOnClickListener(this);
			layout.addView(button);
		}
		setContentView(layout);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			GameInterface.doBilling(true, false, "002");
			break;
		case 1:
			startActivity(new Intent(this, RendaBex.class));
			break;
		case 2:
			// a round of the single game: 1000 points in 60 s
			Apis.getInstance().getGamehallService().startSingleGame(this);
			Apis.getInstance().getGamehallService().submitScore(this, 1000, "60");
			break;
		default:
			// Any id without its own case, here only the last button, goes through
			// GameInterface.exit. The activity finishes only when the exit is confirmed.
			GameInterface.exit(new GameInterface.GameExitCallback() {
				public void onConfirmExit() {
					finish();
				}

				public void onCancelExit() {
				}
			});
		}
	}
}
