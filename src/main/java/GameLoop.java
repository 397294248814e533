/*
 * Runs the whole game on one Canvas: the thread started on run asks for a repaint every 100 ms,
 * keyPressed changes the state of the current mode, and paint draws that mode from this state and
 * the images GameImages holds. setMode is the only way between screens; it frees the old screen's
 * images before loading the new ones, and it shows the menu command only on modes 2 to 5. While
 * returnIndex is 0 or more, a return menu covers the screen and takes every key. Entering shop
 * scene 2 or 3 first checks the pay record store and, if unpaid, hands the display to a payment
 * form.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

/**
 * 游戏主循环：唯一的Canvas。mode与GameImages.unloadScene相同：1 文字 2 市区 3 家 4 换装 5 商店 7 菜单。
 */
final class GameLoop extends Canvas implements Runnable, CommandListener {
	crazyShopping game = null;
	GameImages images = null;
	boolean running = true;
	// 付费：1 超市(场景2) 2 百货商店(场景3)
	int payType = 0;
	/**
	 * Set by openScene just before the payment form is shown, naming the locked shop.
	 */
	String payPrompt = null;

	/**
	 * Starts at 0, so the constructor's setMode(7) first calls unloadScene(0).
	 */
	int mode = 0;
	int menuIndex = 0;
	// 返回菜单的光标，-1 表示未打开
	int returnIndex = -1;
	Command menuCommand = new Command("菜单", Command.SCREEN, 1);
	String page = null;
	/**
	 * Mode a text page goes back to on any key: 7 for pages opened from the main menu, the current
	 * play mode for the help page opened from the return menu.
	 */
	int pageBack = 7;

	// 一局游戏的状态
	boolean started = false;
	/**
	 * Index into GameData.tips; each visit that bought something raises it by one, up to the last
	 * tip.
	 */
	int tip = 0;
	/**
	 * One flag per itemTable row; a visit with a purchase sets the first false one, so items are
	 * gained in table order.
	 */
	boolean[] owned = new boolean[GameData.itemTable.length];
	/**
	 * Per item, which x,y pair of its itemTable row places it on the home screen, and which group
	 * file its image comes from.
	 */
	int[] partGroups = new int[GameData.itemTable.length];
	// 头发、上衣、下装、饰品
	int[] outfit = new int[4];
	/**
	 * Item selected on the home screen; up and down skip items not owned.
	 */
	int homePart = 0;
	/**
	 * City cursor: 0 is home, any other value is the scene number handed to openScene.
	 */
	int place = 0;
	int dressPart = 0;

	// 商店
	int scene = 1;
	/**
	 * Stock per shelf for the current visit, copied from GameData.counts each time a shop is
	 * entered.
	 */
	int[] counts = new int[GameData.counts.length];
	int shelf = 0;
	/**
	 * Rises on every step to another shelf; its parity picks one of two shoe and accessory frames.
	 */
	int walkStep = 0;
	boolean facingLeft = false;
	/**
	 * True after the first purchase of this visit; buy reloads the legs only once, and leaveShop
	 * grants an item only when it is set.
	 */
	boolean bought = false;

	public GameLoop(crazyShopping m) {
		game = m;
		images = new GameImages();
		setCommandListener(this);
		// Needs images set above, since setMode begins by unloading through it.
		setMode(7);
	}

	public void run() {
		// Stops once destroyApp clears running; repaint only queues a paint, and the sleep paces
		// the requests at about ten a second.
		while (running) {
			repaint();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * 换界面：先释放旧界面的图片，再加载新界面的。
	 */
	final void setMode(int newMode) {
		images.unloadScene(mode);
		mode = newMode;
		// Every screen change closes the return menu.
		returnIndex = -1;
		// The menu command, whose only action is opening the return menu, exists only on the play
		// screens 2 to 5.
		if (mode >= 2 && mode <= 5) {
			addCommand(menuCommand);
		} else {
			removeCommand(menuCommand);
		}
		switch (mode) {
		case 1:
			images.loadTextImages();
			break;
		case 2:
			images.loadCityImages();
			break;
		case 3:
			images.loadMainImages(outfit, owned, partGroups);
			break;
		case 4:
			images.loadDressImages(outfit);
			break;
		case 5:
			images.loadGameScene(scene, outfit);
			// A shop reopened from the help page keeps bought, so the legs that buy switched in
			// are loaded again over the fresh scene.
			if (bought) {
				images.reloadPlayerLegs(outfit);
			}
			break;
		case 7:
			images.loadMenuImages();
			break;
		}
	}

	static void recordPayment(String name) {
		try {
			// Appends the name as a new record, creating the store if needed; a failure is only
			// printed, so the scene stays locked.
			RecordStore rs = RecordStore.openRecordStore("pay", true);
			byte[] data = name.getBytes();
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static boolean isPaid(String name) {
		boolean paid = false;
		try {
			RecordStore rs = RecordStore.openRecordStore("pay", true);
			// Record IDs start at 1; once a match is found, the || skips reading further records.
			// An exception, such as one from a deleted ID, ends the scan and returns what was
			// found so far.
			for (int id = 1; id < rs.getNextRecordID(); id++) {
				paid = paid || name.equals(new String(rs.getRecord(id)));
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paid;
	}

	private void newGame() {
		// Clears only per-game progress; place and the shop fields keep their values, and
		// openScene resets the shop ones on entry.
		started = true;
		tip = 0;
		homePart = 0;
		for (int i = 0; i < owned.length; i++) {
			owned[i] = false;
			partGroups[i] = 0;
		}
		for (int i = 0; i < outfit.length; i++) {
			outfit[i] = 0;
		}
	}

	private void openPage(int i, int back) {
		page = GameData.pages[i];
		// Page 0 gets every category name appended, each after a space.
		if (i == 0) {
			for (int j = 0; j < GameData.categoryNames.length; j++) {
				page += " " + GameData.categoryNames[j];
			}
		}
		setMode(1);
		pageBack = back;
	}

	private boolean soundOn() {
		// The sound setting lives only in the menu label; GameData.menuItems is static, so the
		// setting outlasts this GameLoop.
		return GameData.menuItems[2].equals("声音：开");
	}

	private void exit() {
		game.destroyApp(true);
		game.notifyDestroyed();
	}

	private void chooseMenu() {
		// Item 1 continues, starting a new game only if none was started; items 3 to 5 open pages
		// 0 to 2 (index 4 opens page 1), all returning to the menu.
		switch (menuIndex) {
		case 0:
			newGame();
			setMode(3);
			break;
		case 1:
			if (!started) {
				newGame();
			}
			setMode(3);
			break;
		case 2:
			GameData.menuItems[2] = soundOn() ? "声音：关" : "声音：开";
			break;
		case 3:
		case 4:
		case 5:
			openPage(menuIndex - 3, 7);
			break;
		case 6:
			exit();
			break;
		}
	}

	private void chooseReturn() {
		// Option 1 goes to the main menu, and setMode also closes this overlay; option 2 passes
		// the current mode, so the help page returns to it.
		switch (returnIndex) {
		case 0:
			returnIndex = -1;
			break;
		case 1:
			setMode(7);
			break;
		case 2:
			openPage(1, mode);
			break;
		case 3:
			exit();
			break;
		}
	}

	/**
	 * 从市区进入商店；场景2、3需要先付费。
	 */
	private void openScene(int s) {
		// Scene 1 is always open; scene 2 checks the FPaid record and scene 3 the SPaid record.
		// payType becomes 1 or 2, and mode stays 2 while the form is shown.
		if (s > 1 && !isPaid(s == 2 ? "FPaid" : "SPaid")) {
			payType = s - 1;
			payPrompt = (s == 2 ? "超市" : "百货商店") + "需要付费开启，将发送两条短信，是否继续？";
			game.display.setCurrent(new SmsPaymentForm(game));
			return;
		}
		scene = s;
		// Every visit starts with full shelves and the player at shelf 0 facing right.
		System.arraycopy(GameData.counts, 0, counts, 0, counts.length);
		bought = false;
		shelf = 0;
		facingLeft = false;
		setMode(5);
	}

	private void buy() {
		if (counts[shelf] == 0) {
			return;
		}
		counts[shelf]--;
		if (!bought) {
			bought = true;
			images.reloadPlayerLegs(outfit);
		}
		if (soundOn()) {
			try {
				// MIDI note 60 plus the shelf, 150 ms at volume 80: shelf 2 plays note 62.
				Manager.playTone(60 + shelf, 150, 80);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void leaveShop() {
		if (bought) {
			// Grants the first item not yet owned, whatever shelf was bought from; with all items
			// owned, nothing changes.
			for (int i = 0; i < owned.length; i++) {
				if (!owned[i]) {
					owned[i] = true;
					break;
				}
			}
			// Capped at the last tip: with five tips, tip 4 stays 4.
			tip = Math.min(tip + 1, GameData.tips.length - 1);
		}
		setMode(2);
	}

	private static int clamp(int value, int max) {
		return value < 0 ? 0 : value > max ? max : value;
	}

	private static int move(int index, int delta, int count) {
		// Wraps around; adding count keeps the sum non-negative for a step back: index 0, delta
		// -1, count 7 gives 6.
		return (index + delta + count) % count;
	}

	public void commandAction(Command c, Displayable d) {
		// Only menuCommand is ever added, so any command opens the return menu on its first
		// option.
		returnIndex = 0;
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		int dx = action == LEFT ? -1 : action == RIGHT ? 1 : 0;
		int dy = action == UP ? -1 : action == DOWN ? 1 : 0;
		// An open return menu takes every key, and nothing reaches the mode below.
		if (returnIndex >= 0) {
			if (action == FIRE) {
				chooseReturn();
			} else {
				returnIndex = move(returnIndex, dy, GameData.returnOptions.length);
			}
			repaint();
			return;
		}
		switch (mode) {
		case 1:
			// Any key leaves a text page.
			setMode(pageBack);
			break;
		case 2:
			if (action == FIRE) {
				if (place == 0) {
					setMode(3);
				} else {
					openScene(place);
				}
			} else {
				place = move(place, dx, images.cityImages.length);
			}
			break;
		case 3:
			// Number keys are checked by raw key code before the direction keys.
			if (keyCode == KEY_NUM1) {
				setMode(2);
			} else if (keyCode == KEY_NUM2) {
				setMode(4);
			} else if (dy != 0) {
				int i = homePart;
				// Walks in the direction of dy to the next owned item; if no other item is owned,
				// it arrives back at homePart and stops. With owned {true, false, true} and
				// homePart 0, DOWN skips 1 and selects 2.
				do {
					i = move(i, dy, owned.length);
				} while (!owned[i] && i != homePart);
				homePart = i;
			} else if (dx != 0 && owned[homePart]) {
				// Groups run from 0 to groupFiles.length - 1 with no wrap; the image is reloaded
				// only on an actual change.
				int group = clamp(partGroups[homePart] + dx, images.groupFiles.length - 1);
				if (group != partGroups[homePart]) {
					partGroups[homePart] = group;
					images.reloadPart(homePart, group);
				}
			}
			break;
		case 4:
			if (keyCode == KEY_NUM1 || action == FIRE) {
				setMode(3);
			} else if (dy != 0) {
				dressPart = move(dressPart, dy, outfit.length);
			} else if (dx != 0) {
				int variant = clamp(outfit[dressPart] + dx, 2);
				if (variant != outfit[dressPart]) {
					outfit[dressPart] = variant;
					images.reloadDress(outfit, dressPart);
				}
			}
			break;
		case 5:
			if (keyCode == KEY_NUM1) {
				leaveShop();
			} else if (action == FIRE) {
				buy();
			} else if (dx != 0) {
				// Turning around reloads the body even at an end shelf, where the step itself is
				// clamped and walkStep does not move.
				if ((dx < 0) != facingLeft) {
					facingLeft = dx < 0;
					images.reloadPlayerBody(facingLeft ? 1 : 0);
				}
				int s = clamp(shelf + dx, counts.length - 1);
				if (s != shelf) {
					shelf = s;
					walkStep++;
				}
			}
			break;
		case 7:
			if (action == FIRE) {
				chooseMenu();
			} else {
				menuIndex = move(menuIndex, dy, GameData.menuItems.length);
			}
			break;
		}
		repaint();
	}

	protected void paint(Graphics g) {
		GameImages im = images;
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		switch (mode) {
		case 1:
			draw(g, im.fontImage, 48, 2);
			draw(g, im.textFrame, 8, 20);
			drawText(g, page, 14, 26, 148);
			break;
		case 2:
			draw(g, im.cityBackground, 0, 0);
			// Two columns 76 px apart and rows 62 px apart: place 3 puts the frame at (96, 88),
			// and each image sits 4 px inside its frame.
			draw(g, im.cityFrame, 20 + (place % 2) * 76, 26 + (place / 2) * 62);
			for (int i = 0; i < im.cityImages.length; i++) {
				draw(g, im.cityImages[i], 24 + (i % 2) * 76, 30 + (i / 2) * 62);
			}
			draw(g, im.textFrame, 8, 150);
			draw(g, im.cityFont, 48, 4);
			break;
		case 3:
			draw(g, im.commonSheet, 0, 0);
			draw(g, im.playerBase, 10, 76);
			draw(g, im.hairImage, 11, 70);
			for (int i = 0; i < owned.length; i++) {
				if (owned[i]) {
					int[] t = GameData.itemTable[i];
					// Row layout: t[0] is the part image, then one x,y pair per group, so group 1
					// uses t[3] and t[4], both offset by 50.
					int x = 50 + t[1 + 2 * partGroups[i]];
					int y = 50 + t[2 + 2 * partGroups[i]];
					draw(g, im.partImages[t[0]], x, y);
					if (i == homePart) {
						draw(g, im.arrowLeft, x - 10, y + 6);
						draw(g, im.arrowRight, x + 32, y + 6);
						draw(g, im.handImage, x + 9, y + 20);
					}
				}
			}
			draw(g, im.goCityImage, 132, 2);
			draw(g, im.mouseImage, 114, 4);
			draw(g, im.msgBox, 0, 132);
			String t = GameData.tips[tip];
			// Only the text before the first '^' is shown, so every tip needs one; without it,
			// substring(0, -1) throws.
			drawText(g, t.substring(0, t.indexOf('^')), 4, 134, 168);
			break;
		case 4:
			drawPlayer(g, 30, 40, im.shoeImages[0], im.accessoryImages[0]);
			draw(g, im.arrowLeft, 90, 36 + dressPart * 24);
			draw(g, im.labelImage, 102, 36 + dressPart * 24);
			draw(g, im.arrowRight, 130, 36 + dressPart * 24);
			draw(g, im.changeImage, 68, 150);
			draw(g, im.zeroImage, 160, 4);
			break;
		case 5:
			draw(g, im.gameBackground, 0, 0);
			for (int i = 0; i < im.publicImages.length; i++) {
				draw(g, im.publicImages[i], i * 44, 164);
			}
			draw(g, im.gameSheet, 0, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			for (int j = 0; j < im.gameFrames.length; j++) {
				draw(g, im.gameFrames[j], 2 + j * 35, 22);
				// Shelf j starts at x 2 + 35j; its count and item name are centred at 18 + 35j,
				// with names alternating between y 60 and y 74.
				g.drawString("" + counts[j], 18 + j * 35, 24, Graphics.TOP | Graphics.HCENTER);
				if (im.currentItems != null) {
					g.drawString(im.currentItems[j], 18 + j * 35, 60 + (j % 2) * 14,
							Graphics.TOP | Graphics.HCENTER);
				}
			}
			// x follows the shelf; the parity of walkStep alternates the two frames.
			drawPlayer(g, 8 + shelf * 35, 92, im.shoeImages[walkStep % 2],
					im.accessoryImages[walkStep % 2]);
			break;
		case 7:
			draw(g, im.menuImages[0], 0, 0);
			draw(g, im.menuImages[1], 18, 4);
			draw(g, im.menuImages[2], 38, 32);
			drawList(g, GameData.menuItems, menuIndex);
			break;
		}
		if (returnIndex >= 0) {
			// Drawn last, so the overlay covers whatever the mode painted.
			g.setColor(0xffffff);
			g.fillRect(38, 32, 100, 130);
			drawList(g, GameData.returnOptions, returnIndex);
		}
	}

	private void drawPlayer(Graphics g, int x, int y, Image shoe, Image accessory) {
		GameImages im = images;
		draw(g, im.headImage, x + 2, y);
		draw(g, im.hairPart, x + 1, y - 2);
		draw(g, im.bodyImage, x, y + 16);
		draw(g, im.topPart, x, y + 16);
		draw(g, im.bottomPart, x + 1, y + 32);
		draw(g, im.legImage, x + 2, y + 44);
		draw(g, shoe, x + 2, y + 62);
		draw(g, accessory, x + 14, y + 24);
	}

	private void drawList(Graphics g, String[] items, int index) {
		Font f = g.getFont();
		for (int i = 0; i < items.length; i++) {
			// Rows are one font height plus 2 px apart, starting at y 36; the chosen row is orange
			// and boxed.
			int y = 36 + i * (f.getHeight() + 2);
			g.setColor(i == index ? 0xff6000 : 0);
			if (i == index) {
				g.drawRect(42, y - 1, 92, f.getHeight() + 1);
			}
			g.drawString(items[i], 88, y, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * 在width宽度内自动换行。
	 */
	private void drawText(Graphics g, String s, int x, int y, int width) {
		Font f = g.getFont();
		// Greedy wrap: when character i would push the line past width, the line up to i - 1 is
		// drawn and the next line starts at i; the rest is drawn after the loop.
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			if (f.substringWidth(s, start, i - start + 1) > width) {
				g.drawSubstring(s, start, i - start, x, y, Graphics.TOP | Graphics.LEFT);
				y += f.getHeight();
				start = i;
			}
		}
		g.drawSubstring(s, start, s.length() - start, x, y, Graphics.TOP | Graphics.LEFT);
	}

	private static void draw(Graphics g, Image image, int x, int y) {
		// Null images are skipped, so unloaded images just don't appear.
		if (image != null) {
			g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
