/*
 * Plays through the home, city, shop and dress screens of a new game on the shared MIDlet,
 * asserting the state fields and, through Game.colour, which image files were loaded.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayScreensTest {

	/** From a new game's home: key 1, the city's first shop, and the shelf in front emptied or not. */
	private static GameLoop enterFirstShop() {
		GameLoop loop = Game.newGame();
		assertEquals(3, loop.mode);
		assertEquals(0, loop.tip);
		Game.press('1');
		assertEquals(2, loop.mode);
		assertNotNull(loop.images.cityBackground);
		// From place 0, this selects place 1, the shop that needs no payment.
		Game.press(Canvas.RIGHT);
		Game.press(Canvas.FIRE);
		assertEquals(5, loop.mode);
		// Scene 1 shows the snack names, as the very same array.
		assertSame(GameData.snackNames, loop.images.currentItems);
		return loop;
	}

	@Test
	public void shoppingTripBringsThePartHomeWithTheNextTip() {
		GameLoop loop = enterFirstShop();
		Game.press(Canvas.RIGHT);
		assertEquals(1, loop.shelf);
		Game.press(Canvas.FIRE);
		// One item bought from shelf 1.
		assertEquals(GameData.counts[1] - 1, loop.counts[1]);
		Game.press('1');
		assertEquals(2, loop.mode);
		loop.place = 0;
		Game.press(Canvas.FIRE);
		assertEquals(3, loop.mode);
		// Only the first item is granted, whatever shelf it came from.
		assertTrue(loop.owned[0]);
		assertFalse(loop.owned[1]);
		assertEquals(GameData.tips[1], GameData.tips[loop.tip]);
		int group0 = Game.colour(loop.images.partImages[0]);

		// Moves owned item 0 to group 1, which loads from another file; LEFT brings back the first
		// file.
		Game.press(Canvas.RIGHT);
		assertEquals(1, loop.partGroups[0]);
		assertNotEquals(group0, Game.colour(loop.images.partImages[0]));
		Game.press(Canvas.LEFT);
		assertEquals(group0, Game.colour(loop.images.partImages[0]));
	}

	@Test
	public void nothingIsBoughtAtZeroAndAVisitWithoutPurchaseOwnsNothing() {
		GameLoop loop = enterFirstShop();
		// With shelf 0 empty, FIRE buys nothing, and leaving grants no item and keeps the tip.
		loop.counts[0] = 0;
		Game.press(Canvas.FIRE);
		assertEquals(0, loop.counts[0]);
		assertFalse(loop.bought);
		Game.press('1');
		assertFalse(loop.owned[0]);
		assertEquals(0, loop.tip);
	}

	@Test
	public void dressChangeReloadsTheChosenPart() {
		GameLoop loop = Game.newGame();
		Game.press('2');
		assertEquals(4, loop.mode);
		int hair0 = Game.colour(loop.images.hairPart);
		// Selects outfit index 1, the top, which RIGHT then sets to variant 1.
		Game.press(Canvas.DOWN);
		int top0 = Game.colour(loop.images.topPart);
		Game.press(Canvas.RIGHT);
		assertArrayEquals(new int[] { 0, 1, 0, 0 }, loop.outfit);
		assertNotEquals(top0, Game.colour(loop.images.topPart));
		Game.press(Canvas.UP);
		Game.press(Canvas.RIGHT);
		int hair1 = Game.colour(loop.images.hairPart);
		assertNotEquals(hair0, hair1);
		Game.press(Canvas.FIRE);
		assertEquals(3, loop.mode);
		// The home screen's hair shows the variant chosen here.
		assertEquals(hair1, Game.colour(loop.images.hairImage));
	}
}
