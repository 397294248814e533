/*
 * Checks start-up, the main menu's sound item and pages, and the return menu over the home screen,
 * all on the shared loop.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartAndMenuTest {

	@Test
	public void startShowsSplashThenMenuWithLoopThreadRunning() {
		crazyShopping midlet = Game.start();
		assertTrue(Game.firstScreen instanceof SplashCanvas);
		GameLoop loop = midlet.gameLoop;
		assertSame(loop, midlet.display.getCurrent());
		assertEquals(7, loop.mode);
		assertNotNull(loop.images.menuImages[0]);
		boolean threadRuns = false;
		// Looks for GameLoop.run on any thread's stack to show that the repaint thread was
		// started.
		for (StackTraceElement[] trace : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : trace) {
				threadRuns |= e.getClassName().equals("GameLoop") && e.getMethodName().equals("run");
			}
		}
		assertTrue(loop.running && threadRuns);
	}

	@Test
	public void soundFlipsAndPagesReturnToMenu() {
		GameLoop loop = Game.loop();
		loop.setMode(7);
		loop.menuIndex = 0;
		// Two DOWNs from 0 reach index 2, the sound item; FIRE twice flips the label and flips it
		// back.
		Game.press(Canvas.DOWN);
		Game.press(Canvas.DOWN);
		String before = GameData.menuItems[2];
		Game.press(Canvas.FIRE);
		assertEquals(before.equals("声音：关") ? "声音：开" : "声音：关", GameData.menuItems[2]);
		Game.press(Canvas.FIRE);
		assertEquals(before, GameData.menuItems[2]);

		// Index 3 opens page 0, which ends with the last category name.
		Game.press(Canvas.DOWN);
		Game.press(Canvas.FIRE);
		assertEquals(1, loop.mode);
		assertNotNull(loop.images.textFrame);
		assertTrue(loop.page.endsWith(GameData.categoryNames[GameData.categoryNames.length - 1]));
		// Any key, here 5, leaves the page; back on the menu, the text images are unloaded.
		Game.press('5');
		assertEquals(7, loop.mode);
		assertNull(loop.images.textFrame);
	}

	@Test
	public void returnMenuOverGameScreen() {
		GameLoop loop = Game.newGame();
		// Opens the return menu as its soft key would; option 2 is the help page, which FIRE
		// leaves to return home.
		loop.commandAction(loop.menuCommand, loop);
		Game.press(Canvas.DOWN);
		Game.press(Canvas.DOWN);
		Game.press(Canvas.FIRE);
		assertEquals(1, loop.mode);
		assertEquals(GameData.pages[1], loop.page);
		Game.press(Canvas.FIRE);
		assertEquals(3, loop.mode);
		loop.commandAction(loop.menuCommand, loop);
		Game.press(Canvas.DOWN);
		Game.press(Canvas.FIRE);
		assertEquals(7, loop.mode);
	}
}
