import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Logo
 */
final class SplashCanvas extends Canvas implements Runnable {
	ResourceLoader loader = null;
	crazyShopping game = null;
	/**
	 * 启动过渡
	 */
	int state = 2;
	int width = 120;
	int height = 130;
	Image logoImage = null;
	boolean running = true;

	public SplashCanvas(crazyShopping m) {

		game = m;
		loader = new ResourceLoader();
		Thread thread = new Thread(this);
		thread.start();
	}

	protected final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);
		if (logoImage != null) {
			g.drawImage(logoImage, width / 2, height / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * Each state runs once its deadline has passed; deadline starts at 0 so the first step runs at
	 * once. State 2 shows the common.bin logo for 2 s, and state 3 draws the waiting text. Next
	 * pass, state -1 ends the loop. With 500 ms polling, each step lasts until the first poll
	 * after its deadline.
	 */
	public final void run() {
		long deadline = 0;

		while (running) {
			try {
				if (deadline < System.currentTimeMillis()) {
					if (state == 1) {
						logoImage = null;
						logoImage = Image.createImage("/logo-published.png");
						state = 2;
						deadline = System.currentTimeMillis() + 2000;
					}
					else if (state == 2) {
						logoImage = null;
						logoImage = loader.loadImage("common.bin", 0);
						state = 3;
						deadline = System.currentTimeMillis() + 2000;
					}else if (state == 3) {
						logoImage = null;
						logoImage = Image.createImage(width, height);
						logoImage.getGraphics()
						.drawString("请等待...",
								width / 2,
								height / 2,
								Graphics.HCENTER
								| Graphics.TOP);
						state = -1;
						deadline = System.currentTimeMillis()+10;
					}else if(state == -1){
						running = false;
					}
				}
				repaint();
				Thread.sleep(500);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		logoImage = null;
		// Called on this thread after the loop, once the logo is released.
		game.onSplashEnd();
		System.out.println("logo end");
	}
}
