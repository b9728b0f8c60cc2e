/*
 * Checks ArenaView's text and its tap. The second child shows Apis.getGreet until a msginfo string
 * is stored in the rendabex preferences, and then shows that string. A tap opens RendaBex with
 * from set to c03.
 */
package com.norvavel.rendabex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.ArenaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArenaViewTest {
	@Test
	public void showsTheGreetingOrTheStoredMessageAndATapOpensTheHallsArena() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(Apis.getGreet(game), ((TextView) new ArenaView(game).getChildAt(1)).getText().toString());
		// commit writes at once, and ArenaView reads the message when it is built, which is why a
		// second view is made after the write.
		game.getSharedPreferences("rendabex", Activity.MODE_PRIVATE).edit().putString("msginfo", "周末双倍奖牌").commit();
		ArenaView arena = new ArenaView(game);
		assertEquals("周末双倍奖牌", ((TextView) arena.getChildAt(1)).getText().toString());

		// the tap comes through the screen, which hands the release only to the view that took the press
		game.setContentView(arena);
		// Idling lays the content out so the screen can route the touch to the arena. The release
		// comes 10 ms after the press.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = (View) arena.getParent();
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent open = shadowOf(game).getNextStartedActivity();
		assertEquals(RendaBex.class.getName(), open.getComponent().getClassName());
		assertEquals("c03", open.getStringExtra("from"));
	}
}
