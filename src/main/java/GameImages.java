/*
 * Holds every Image the game draws, grouped by screen: each load method fills one group, and
 * unloadScene drops a group again so that mostly the current screen's images stay in memory.
 * Images come either from PNG files under /res/img through Image.createImage or from packed .bin
 * files through ResourceLoader.loadImage at a given offset. Some fields are shared between groups
 * (textFrame, the arrows, the body and clothing parts), so loading one group can replace images
 * another group loaded. The reload methods null a single field and call System.gc() before loading
 * its replacement, so the old image can be collected first.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

final class GameImages {
	/**
	 * Three entries, filled from /res/img/menu/0.png to 2.png by loadMenuImages and cleared by
	 * unloadScene(7).
	 */
	Image menuImages[] = null;

	// 分类界面
	Image fontImage = null; // 字符<--
	/**
	 * Assigned by both loadTextImages and loadCityImages; unloadScene(1) clears it, unloadScene(2)
	 * does not.
	 */
	Image textFrame = null;
	Image cityFont = null;

	// 地图界面
	Image cityFrame = null; // 地图<--
	Image cityImages[] = null;
	Image cityBackground = null;
	// 各分组文件中的偏移量
	int[][] offsets = {
			{ 0, 2790, 2047, 1509, 822, 596 },
			{ 2510, 1658, 916, 629, 0, 3728 },
			{ 2475, 1727, 1072, 701, 0, 3332 } };
	/**
	 * Row g of offsets belongs to groupFiles[g], and column i gives the offset of part i inside
	 * that file; the six columns match the six itemTable rows that size partImages.
	 */
	final String[] groupFiles = { "group1.bin", "group2.bin", "group3.bin" };
	Image commonSheet = null;
	Image msgBox = null;
	Image handImage = null;
	Image mouseImage = null;
	Image arrowRight = null;
	Image arrowLeft = null;
	/**
	 * One slot per itemTable row, so six parts; each slot is filled from groupFiles and offsets.
	 */
	Image partImages[] = null;
	Image goCityImage = null;
	Image playerBase = null; // 玩家本体
	Image hairImage = null; // 头发
	Image changeImage = null; // 更换按钮
	Image labelImage = null; // 标签
	Image zeroImage = null; // 数字0
	// 中间管理容器
	String[] currentItems;
	Image gameSheet = null;
	Image gameFrames[] = null;
	Image publicImages[] = null; // 公共图片<--
	Image gameBackground = null;
	Image bodyImage = null;
	Image headImage = null;
	Image legImage = null;
	/**
	 * loadGameScene fills both slots from shoe files 1 and 2, while loadDressImages fills only
	 * slot 0, from file 0.
	 */
	Image[] shoeImages = null;
	Image hairPart = null;
	Image topPart = null;
	Image bottomPart = null;
	/**
	 * loadGameScene fills both slots from files 1 and 2 of the accessory folder; loadDressImages
	 * and reloadDress use only slot 0, from file 0.
	 */
	Image[] accessoryImages = null;
	ResourceLoader loader = null;

	/**
	 * Array sizes set here fix how many images each loading loop creates; single-image fields
	 * start out null.
	 */
	public GameImages() {
		loader = new ResourceLoader();
		cityImages = new Image[4];
		partImages = new Image[GameData.itemTable.length];
		gameFrames = new Image[5];
		publicImages = new Image[4];
		bodyImage = null;
		headImage = null;
		legImage = null;
		shoeImages = new Image[2];
		hairPart = null;
		topPart = null;
		bottomPart = null;
		accessoryImages = new Image[2];
		menuImages = new Image[3];

	}

	/**
	 * A failing file stops the loop, so that entry and every later entry stay as they were.
	 */
	public final void loadMenuImages() {
		try {
			for (int i = 0; i < menuImages.length; i++) {
				menuImages[i] = Image.createImage("/res/img/menu/" + i + ".png");
			}
		} catch (IOException e) {
			System.out.println("\t mc7()");
			e.printStackTrace();
		}
	}

	public final void loadTextImages() {
		try {
			// The text font and cityFont are both cut from zhongwen.bin, at offsets 0 and 4469.
			fontImage = loader.loadImage("zhongwen.bin", 0);
			textFrame = Image.createImage("/res/img/main/textFram.png");
		} catch (IOException e) {
			System.out.println("\t mc1()");
			e.printStackTrace();
		}

	}

	public final void loadCityImages() {
		try {
			cityFont = loader.loadImage("zhongwen.bin", 4469);
			cityBackground = Image.createImage("/res/img/city/ber.png");
			cityFrame = Image.createImage("/res/img/city/fr.png");
			cityImages[0] = Image.createImage("/res/img/city/ja.png");
			cityImages[1] = Image.createImage("/res/img/city/xc.png");
			cityImages[2] = Image.createImage("/res/img/city/cs.png");
			cityImages[3] = Image.createImage("/res/img/city/bh.png");
			textFrame = Image.createImage("/res/img/main/textFram.png");
		} catch (IOException e) {
			System.out.println("\t mc1()");
			e.printStackTrace();
		}

	}

	/**
	 * For each part i, owned[i] says whether to load it and partGroups[i] (0 to 2) picks its group
	 * file. Both arrays need at least partImages.length entries; outfit[0] picks the hair file.
	 */
	public final void loadMainImages(int[] outfit, boolean[] owned, int[] partGroups) {
		System.out.println("加载");
		try {
			commonSheet = loader.loadImage("common.bin", 764);
			msgBox = Image.createImage("/res/img/main/msgbox.png");
			handImage = Image.createImage("/res/img/home/hand.png");
			mouseImage = Image.createImage("/res/img/home/mouse.png");
			arrowRight = Image.createImage("/res/img/home/R.png");
			arrowLeft = Image.createImage("/res/img/home/L.png");
			goCityImage = Image.createImage("/res/img/home/gocity.png");
			// Parts not owned keep whatever image they had before, or null. For example, if
			// partGroups[2] is 1, part 2 is read from group2.bin at offsets[1][2], which is 916.
			for (int i = 0; i < partImages.length; i++) {
				if (owned[i]) {
					partImages[i] = loader.loadImage(this.groupFiles[partGroups[i]],
							offsets[partGroups[i]][i]);
				}
			}
			// Uses the same file as bodyImage in the dress and game groups.
			playerBase = Image.createImage("/res/img/dress/player/0/0.png");
			hairImage = Image.createImage("/res/img/dress/0/" + outfit[0] + ".png");
			System.out.println("MSG:\t加载完成!");
		} catch (IOException e) {
			System.out.println("\t m3()");
			e.printStackTrace();
		}
	}

	public final void reloadPart(int index, int group) {
		try {
			// The slot is cleared before the load, so if the load fails for any reason, including
			// a bad index or group, the slot ends up null.
			partImages[index] = null;
			System.gc();
			partImages[index] = loader.loadImage(this.groupFiles[group],
					offsets[group][index]);
		} catch (Exception e) {
			System.out.println("mc3_b");
			e.printStackTrace();
		}

	}

	/**
	 * outfit holds the hair, top, bottom and accessory choices in that order. Top and accessory
	 * load their variant 0 here.
	 */
	public final void loadDressImages(int[] outfit) {
		try {
			bodyImage = Image.createImage("/res/img/dress/player/0/0.png");
			headImage = Image.createImage("/res/img/dress/player/1.png");
			legImage = Image.createImage("/res/img/dress/player/2/0.png");
			shoeImages[0] = Image
					.createImage("/res/img/dress/player/3/0.png");
			hairPart = Image.createImage("/res/img/dress/0/" + outfit[0] + ".png");
			// The top folder is chosen by outfit[1] and file 0 is used here; reloadPlayerLegs
			// swaps in file 1 from the same folder.
			topPart = Image.createImage("/res/img/dress/1/" + outfit[1] + "/0"
					+ ".png");
			bottomPart = Image.createImage("/res/img/dress/2/" + outfit[2] + ".png");

			accessoryImages[0] = Image.createImage("/res/img/dress/3/" + outfit[3]
					+ "/0" + ".png");

			arrowRight = Image.createImage("/res/img/home/R.png");
			arrowLeft = Image.createImage("/res/img/home/L.png");
			changeImage = Image.createImage("/res/img/home/chagef.png");

			labelImage = Image.createImage("/res/img/home/ying.png");
			zeroImage = Image.createImage("/res/img/home/0.png");
		} catch (Exception e) {
			System.out.println("/t	mc4");
			e.printStackTrace();
		}
	}

	public final void reloadDress(int[] outfit, int part) {
		try {
			// Only parts 0 to 3 match a case; any other value changes nothing.
			switch (part) {
			case 0:
				hairPart = null;
				System.gc();
				hairPart = Image.createImage("/res/img/dress/0/" + outfit[0]
						+ ".png");
				break;

			case 1:
				topPart = null;
				System.gc();
				topPart = Image.createImage("/res/img/dress/1/" + outfit[1] + "/0"
						+ ".png");
				break;
			case 2:
				bottomPart = null;
				System.gc();
				bottomPart = Image.createImage("/res/img/dress/2/" + outfit[2]
						+ ".png");
				break;
			case 3:
				accessoryImages[0] = null;
				System.gc();
				accessoryImages[0] = Image.createImage("/res/img/dress/3/"
						+ outfit[3] + "/0" + ".png");
				break;
			}
		} catch (Exception e) {
			System.out.println("mc4_b");
			e.printStackTrace();
		}
	}

	/**
	 * Only scenes 1 to 3 set a folder. Any other value leaves it null, so the frame paths start
	 * with "null" and loading stops at the first frame.
	 */
	public final void loadGameScene(int scene, int[] outfit) {
		// 2983, 4577 and 6317 are offsets into common.bin for the sheet of scenes 1 to 3. An
		// unmatched scene keeps 0, the same offset SplashCanvas loads from common.bin.
		int fontOffset = 0;
		String folder = null;
		switch (scene) {
		case 1:
			currentItems = GameData.snackNames;
			folder = "/res/img/game/xc/";
			fontOffset = 2983;
			break;
		case 2:
			currentItems = GameData.supermarketNames;
			folder = "/res/img/game/cs/";
			fontOffset = 4577;
			break;
		case 3:
			currentItems = GameData.departmentStoreNames;
			folder = "/res/img/game/bh/";
			fontOffset = 6317;
			break;
		}
		// If the scene is unmatched, currentItems keeps the list from the previous call.
		System.out.println("测试" + currentItems);
		try {
			gameSheet = loader.loadImage("common.bin", fontOffset);
			// Five frames, 0.png to 4.png, read from the folder of the chosen scene.
			for (int j = 0; j < gameFrames.length; j++) {
				gameFrames[j] = Image.createImage(folder + j + ".png");
			}
			System.out.println("测试1");
			for (int j = 0; j < publicImages.length; j++) {
				publicImages[j] = Image.createImage("/res/img/game/pub/" + j
						+ ".png");
			}
			System.out.println("测试2");
			gameBackground = Image.createImage("/res/img/game/ber.png");// 背景
			System.out.println("测试3");
			bodyImage = Image.createImage("/res/img/dress/player/0/0.png");
			headImage = Image.createImage("/res/img/dress/player/1.png");
			legImage = Image.createImage("/res/img/dress/player/2/0.png");
			// Shoe files are numbered from 1 here, so slots 0 and 1 get files 1 and 2.
			for (int j = 0; j < shoeImages.length; j++) {
				shoeImages[j] = Image
						.createImage("/res/img/dress/player/3/" + (j + 1) + ".png");
			}
			hairPart = Image.createImage("/res/img/dress/0/" + outfit[0] + ".png");
			topPart = Image.createImage("/res/img/dress/1/" + outfit[1] + "/0"
					+ ".png");
			bottomPart = Image.createImage("/res/img/dress/2/" + outfit[2] + ".png");
			// Slot j gets file j+1 from the folder chosen by outfit[3].
			for (int j = 0; j < accessoryImages.length; j++) {
				accessoryImages[j] = Image.createImage("/res/img/dress/3/"
						+ outfit[3] + "/" + (j + 1) + ".png");
			}

		} catch (IOException e) {
			System.out.println("/t	mc5()");
			e.printStackTrace();
		}

	}

	/**
	 * Switches the legs to player file 1 and the top to variant 1 of its folder. The fields are
	 * cleared first, so a failed load leaves them null, and only a short message is printed.
	 */
	public final void reloadPlayerLegs(int[] outfit) {
		try {
			legImage = null;
			topPart = null;
			System.gc();
			legImage = Image.createImage("/res/img/dress/player/2/1.png");
			topPart = Image.createImage("/res/img/dress/1/" + outfit[1] + "/1"
					+ ".png");
		} catch (Exception e) {
			System.out.println("mc5_B");
		}
	}

	public final void reloadPlayerBody(int index) {
		try {
			bodyImage = null;
			System.gc();
			// index picks the file under player/0, and 0 gives the default body.
			bodyImage = Image.createImage("/res/img/dress/player/0/" + index
					+ ".png");
		} catch (Exception e) {
			System.out.println("mc5_B");
		}
	}

	/**
	 * Each mode undoes one loader: 1 loadTextImages, 2 loadCityImages, 3 loadMainImages, 4
	 * loadDressImages, 5 loadGameScene, 7 loadMenuImages. Mode 4 clears only slot 0 of the shoe
	 * and accessory arrays, while mode 5 clears both slots.
	 */
	public final void unloadScene(int mode) {
		switch (mode) {
		case 1:
			fontImage = null;
			textFrame = null;
			System.out.println("un shut_1");
			break;
		case 2:
			cityFont = null;
			cityBackground = null;
			cityImages[0] = null;
			cityImages[1] = null;
			cityImages[2] = null;
			cityImages[3] = null;
			cityFrame = null;
			System.out.println("un shut_2");
			break;
		case 3:
			commonSheet = null;
			msgBox = null;
			handImage = null;
			mouseImage = null;
			arrowRight = null;
			arrowLeft = null;
			for (int i = 0; i < partImages.length; i++) {
				partImages[i] = null;
			}
			System.out.println("un shut_3");
			break;
		case 4:// 装扮界面
			hairPart = null;
			topPart = null;
			bottomPart = null;
			accessoryImages[0] = null;
			bodyImage = null;
			headImage = null;
			legImage = null;
			shoeImages[0] = null;
			arrowRight = null;
			arrowLeft = null;
			changeImage = null;
			labelImage = null;
			System.out.println("un shut_4");
			break;
		case 5:
			gameSheet = null;
			for (int j = 0; j < gameFrames.length; j++) {
				gameFrames[j] = null;
			}
			for (int j = 0; j < publicImages.length; j++) {
				publicImages[j] = null;
			}
			gameBackground = null;
			bodyImage = null;
			headImage = null;
			legImage = null;
			for (int j = 0; j < shoeImages.length; j++) {
				shoeImages[j] = null;
			}
			hairPart = null;
			topPart = null;
			bottomPart = null;
			for (int j = 0; j < accessoryImages.length; j++) {
				accessoryImages[j] = null;
			}
			System.out.println("un shut_5");
			break;
		case 7:
			menuImages[0] = null;
			menuImages[1] = null;
			menuImages[2] = null;
			System.out.println("un shut_7");
			break;
		}
		// Runs for every mode, including values with no case.
		System.gc();
	}
}
