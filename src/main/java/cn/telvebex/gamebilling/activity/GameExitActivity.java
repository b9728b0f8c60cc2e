/*
 * Hosts a GameExitView for the exit prompt, configured by two boolean Intent extras.
 * KEY_NO_CONFIRM_UI is passed to the view, and KEY_EXIT_DIRECTLY decides whether confirming also
 * ends the process. The view's callback forwards confirm and cancel to GameInterface's registered
 * exit callback when an instance exists. The orientation is fixed at creation, and onDestroy
 * releases the view's splash.
 */
package cn.telvebex.gamebilling.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.view.GameExitView;

public class GameExitActivity extends Activity
{
	public static final String KEY_EXIT_DIRECTLY = "ExitDirectly";
	public static final String KEY_NO_CONFIRM_UI = "NoConfirmUI";
	private GameExitView exitView;
	private boolean exitDirectly = false;
	private boolean noConfirmUi = false;

    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		adjustOrientation();
		Intent intent = getIntent();
		if (intent != null)
		{
			exitDirectly = intent.getBooleanExtra(KEY_EXIT_DIRECTLY, false);
			noConfirmUi = intent.getBooleanExtra(KEY_NO_CONFIRM_UI, false);
		}

		this.exitView = new GameExitView(this, noConfirmUi, false, new GameInterface.GameExitCallback()
				{
					@Override
					public void onConfirmExit()
					{
						if ((GameInterface.getInstance() != null) && (GameInterface.getInstance().getExitCallback() != null))
						{
							GameInterface.getInstance().getExitCallback().onConfirmExit();
						}
						// Without exitDirectly, confirming only notifies the game and this
						// activity stays open. With it, the activity finishes,
						// GameInterface.exitApp runs, and System.exit(0) ends the process.
						if (exitDirectly)
						{
							finish();
							GameInterface.exitApp();
							System.exit(0);
						}
					}

					@Override
					public void onCancelExit()
					{
						finish();
						if ((GameInterface.getInstance() != null) && (GameInterface.getInstance().getExitCallback() != null))
						{
							GameInterface.getInstance().getExitCallback().onCancelExit();
						}
					}
				});
		setContentView(this.exitView);
	}

	public void adjustOrientation()
	{
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(getRequestedOrientation());
	}

    public void onDestroy()
	{
		super.onDestroy();
		if (exitView != null)
			exitView.destroySplash();
	}

    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Clears GameExitView's static more-game flag before default back handling closes the
			// activity.
			GameExitView.setMoreGameAsk(false);
		}
		return super.onKeyDown(keyCode, event);
	}
}
