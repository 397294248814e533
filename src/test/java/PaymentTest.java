/*
 * Tests the locked shops against the SMS Connection class, which refuses sends until allowSends
 * lets some through, sharing the one MIDlet from Game.start. Before each test, the pay store is
 * deleted so that scenes 2 and 3 are locked, and every send is refused again. The payment and
 * retry forms are driven through their own Command fields, as their soft keys would drive them.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class PaymentTest {

	@Before
	public void unpaid() throws Exception {
		Game.start();
		try {
			// Throws when there is no store yet; that is ignored.
			RecordStore.deleteRecordStore("pay");
		} catch (Exception none) {
		}
		Connection.allowSends(0);
		Connection.sent.removeAllElements();
	}

	private static Displayable current() {
		return Game.midlet.display.getCurrent();
	}

	/** Chooses a scene on the city screen of a new game. */
	private static GameLoop chooseScene(int scene) {
		GameLoop loop = Game.newGame();
		Game.press('1');
		loop.place = scene;
		Game.press(Canvas.FIRE);
		return loop;
	}

	private static SmsPaymentForm paymentForm(int scene) {
		Displayable before = current();
		chooseScene(scene);
		// Requires a form other than the one shown before, so a form left from an earlier test is
		// not taken.
		Game.waitFor(() -> current() instanceof SmsPaymentForm && current() != before);
		return (SmsPaymentForm) current();
	}

	/** Gives one of a form's own commands, as its soft key would. */
	private static void command(Displayable form, String name) throws Exception {
		// Reads the form's private Command field by name and hands it to the form's own
		// commandAction.
		Field f = form.getClass().getDeclaredField(name);
		f.setAccessible(true);
		((CommandListener) form).commandAction((Command) f.get(form), form);
	}

	private static SmsRetryForm retryForm(SmsPaymentForm form) {
		// Matches parentForm, so only the retry form of this payment counts.
		Game.waitFor(() -> current() instanceof SmsRetryForm && ((SmsRetryForm) current()).parentForm == form);
		return (SmsRetryForm) current();
	}

	@Test
	public void lockedSceneAsksForPaymentAndRefusedSendsRecordNothing() throws Exception {
		SmsPaymentForm form = paymentForm(2);
		GameLoop loop = Game.midlet.gameLoop;
		// Scene 2 gives payType 1, and the loop stays on the city screen behind the form.
		assertEquals(1, loop.payType);
		assertEquals(2, loop.mode);
		command(form, "yesCommand");
		retryForm(form);
		assertEquals(0, form.sendCount);
		assertFalse(GameLoop.isPaid("FPaid"));
		assertTrue(Connection.sent.isEmpty());
	}

	@Test
	public void retrySendsTheRestAndOpensScene2() throws Exception {
		SmsPaymentForm form = paymentForm(2);
		// Lets one of the two messages through, so the retry must send just the other.
		Connection.allowSends(1);
		command(form, "yesCommand");
		SmsRetryForm retry = retryForm(form);
		assertEquals(1, form.sendCount);
		Connection.allowSends(1);
		command(retry, "retryCommand");
		Game.waitFor(() -> GameLoop.isPaid("FPaid"));
		assertEquals(2, Connection.sent.size());
		for (int i = 0; i < 2; i++) {
			// Both messages go to the same number.
			assertEquals("33000025", ((String[]) Connection.sent.elementAt(i))[0]);
		}
		// Now that scene 2 is paid, the same city cell opens the shop.
		Game.press(Canvas.FIRE);
		assertEquals(5, Game.midlet.gameLoop.mode);
		assertEquals(2, Game.midlet.gameLoop.scene);
	}

	@Test
	public void backThenYesSendsOnlyTheMissingMessageAndRecordsScene3() throws Exception {
		SmsPaymentForm form = paymentForm(3);
		assertEquals(2, Game.midlet.gameLoop.payType);
		// One message gets through, then Back returns to the form; its Yes sends only the missing
		// one, so two go in all, though three are allowed.
		Connection.allowSends(1);
		command(form, "yesCommand");
		command(retryForm(form), "backCommand");
		Game.waitFor(() -> current() == form);
		Connection.allowSends(3);
		command(form, "yesCommand");
		Game.waitFor(() -> GameLoop.isPaid("SPaid"));
		assertEquals(2, Connection.sent.size());
		assertFalse(GameLoop.isPaid("FPaid"));
	}

	@Test
	public void noRestartsTheGameOnTheMenu() throws Exception {
		GameLoop old = Game.midlet.gameLoop;
		SmsPaymentForm form = paymentForm(2);
		// No replaces the game loop: the old loop's thread stops and the new loop shows the menu.
		// Later tests get the new loop through Game.loop.
		command(form, "noCommand");
		GameLoop fresh = Game.midlet.gameLoop;
		assertNotSame(old, fresh);
		assertFalse(old.running);
		assertTrue(Game.midlet.gameRestarted);
		Game.waitFor(() -> current() == fresh);
		assertEquals(7, fresh.mode);
	}
}
