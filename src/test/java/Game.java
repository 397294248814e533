/*
 * Shares one started MIDlet across all tests: start launches it only on the first call and waits
 * until the game loop is shown, and the other helpers work on whatever loop the MIDlet holds at
 * that moment.
 */
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts crazyShopping once under MicroEmulator's Headless runner (in-memory record stores) and
 * drives the running GameLoop through its keyPressed, painting after every key.
 */
final class Game {
	static crazyShopping midlet;
	static Displayable firstScreen;

	static synchronized crazyShopping start() {
		if (midlet == null) {
			Headless.main(new String[] { "--appclassloader", "system", "crazyShopping" });
			midlet = (crazyShopping) MIDletBridge.getCurrentMIDlet();
			// Catches the first screen, the splash, before onSplashEnd replaces it with the loop.
			waitFor(() -> midlet.display != null && midlet.display.getCurrent() != null);
			firstScreen = midlet.display.getCurrent();
			waitFor(() -> midlet.display.getCurrent() instanceof GameLoop);
		}
		return midlet;
	}

	static GameLoop loop() {
		return start().gameLoop;
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		// Polls every 50 ms and fails after 20 s.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Presses a game action (Canvas.UP, FIRE, ...) or, for a digit, that number key. */
	static void press(int key) {
		GameLoop loop = loop();
		// Digit characters pass through as key codes, since KEY_NUM0 to KEY_NUM9 equal '0' to '9';
		// anything else is turned into that action's key code.
		loop.keyPressed(key >= '0' && key <= '9' ? key : loop.getKeyCode(key));
		// Paints offscreen at 176x220, so the drawing code runs after every key.
		loop.paint(Image.createImage(176, 220).getGraphics());
	}

	/** From the menu's first item: a fresh game on the home screen. */
	static GameLoop newGame() {
		GameLoop loop = loop();
		// Forces the menu first, since the shared loop may be on any screen left by an earlier
		// test.
		loop.setMode(7);
		loop.menuIndex = 0;
		press(javax.microedition.lcdui.Canvas.FIRE);
		return loop;
	}

	/** The colour of an image's first pixel, which tells the placeholder files apart. */
	static int colour(Image image) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		// Drops the alpha byte.
		return rgb[0] & 0xffffff;
	}
}
