/*
 * Plays the opening animation and then hands off to the game. It loads the string resources,
 * decides whether sound plays, and shows an OpeningAnimation. The completion callback stores the
 * music choice in GameInterface, starts the activity named by the g_class_name string in this
 * package, and finishes this one.
 */
package cn.telvebex.gamebilling.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.view.OpeningAnimation;
import cn.telvebex.sdk.util.ResourceUtil;
import cn.telvebex.sdk.util.SdkUtil;

/**
 * Desc：游戏开场动画
 */
public class GameOpenActivity extends Activity
{
	private OpeningAnimation openingAnimation;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		adjustOrientation();

		Intent intent = getIntent();
		// With no Intent the activity stays open with no content and no hand-off.
		if (intent == null)
		{
			return;
		}
		
		// Must run before the getRawString reads below.
		ResourceUtil.loadStrings(this);

		boolean playSound = true;
		String isNoSound = ResourceUtil.getRawString("gc_billing_is_no_sound");
		// An empty or missing value keeps sound on; "true" turns it off, and any other text parses
		// as false, which also keeps sound on.
		if (!TextUtils.isEmpty(isNoSound))
		{
			playSound = !Boolean.parseBoolean(isNoSound);
		}
		boolean isVertical = SdkUtil.isVertical();
		
		openingAnimation = new OpeningAnimation(this, playSound, isVertical, new GameInterface.AnimationCompleteCallback()
		{

			@Override
			public void onAnimationCompleted(boolean musicEnabled)
			{
				GameInterface.setMusicEnabled(musicEnabled);
				String main = ResourceUtil.getRawString("g_class_name");
				Intent intent = new Intent();
				intent.setClassName(GameOpenActivity.this.getPackageName(), main);
				GameOpenActivity.this.startActivity(intent);
				GameOpenActivity.this.finish();
			}
		});
		setContentView(this.openingAnimation);

    }

    private void adjustOrientation()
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
		// Clearing the reference after destroySplash ensures the splash is released only once.
		if (openingAnimation != null)
		{
			openingAnimation.destroySplash();
			openingAnimation = null;
		}
	}
}
