/*
 * Shows the splash on the first startApp and the game loop on later ones; onSplashEnd creates that
 * loop, starts its repaint thread and shows it, and destroyApp only stops that thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏入口：先显示Logo，Logo结束后进入游戏主循环。
 */
public final class crazyShopping extends MIDlet {
	Display display = null;
	GameLoop gameLoop = null;
	// 放弃付费后重新开始了游戏
	boolean gameRestarted = false;

	protected void startApp() {
		if (display == null) {
			display = Display.getDisplay(this);
			display.setCurrent(new SplashCanvas(this));
		} else if (gameLoop != null) {
			display.setCurrent(gameLoop);
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		if (gameLoop != null) {
			gameLoop.running = false;
		}
	}

	/**
	 * Called on the splash's thread once the logo is done.
	 */
	final void onSplashEnd() {
		gameLoop = new GameLoop(this);
		new Thread(gameLoop).start();
		display.setCurrent(gameLoop);
	}
}
