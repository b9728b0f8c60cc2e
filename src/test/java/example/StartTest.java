/*
 * Runs the app's start sequence through Start with "游戏大厅" and checks the screens it records come
 * in order: the opening screen, then the game screen whose entry holds [游戏大厅], then the hall.
 */
package example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashOpensTheGameWhoseButtonOpensTheHall() throws Exception {
		List<String> screens = new Start().run("游戏大厅");
		assertTrue(screens.get(0), screens.get(0).startsWith("GameOpenActivity:"));
		assertTrue(screens.get(1), screens.get(1).startsWith("GameActivity:") && screens.get(1).contains("[游戏大厅]"));
		assertTrue(screens.get(2), screens.get(2).startsWith("RendaBex:"));
	}
}
