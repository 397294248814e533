import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 短信付费确认界面，用MessageConnection发送短信。
 */
public final class SmsPaymentForm 
extends Form
implements CommandListener, Runnable {

	crazyShopping game = null;
	// 已成功发送的短信条数
	int sendCount = 0;

	/**
	 * Declaring the command members.
	 */
	private Command yesCommand;
	private Command noCommand;

	/**
	 * Declaring the MessageConnection.
	 */
	MessageConnection messageConnection;

	/**
	 * The constructor initializes the Forms and Commands.
	 */
	public SmsPaymentForm(crazyShopping m) {
		super("");
		game = m;
		this.append(game.gameLoop.payPrompt);

		yesCommand = new Command("是", Command.OK, 1);
		noCommand = new Command("否", Command.CANCEL, 1);

		this.addCommand(yesCommand);
		this.addCommand(noCommand);

		this.setCommandListener(this);
	}// end of constructor

	/**
	 * restart game.
	 */
	private void restartGame() {
		// The old loop is told to stop through its flag. gameRestarted is set before the new loop
		// is built and started on its own thread.
		game.gameLoop.running = false;
		game.gameLoop= null;
		game.gameRestarted = true;
		game.gameLoop = new GameLoop(game);
		new Thread(game.gameLoop).start();
	}

	/**
	 * This is the run method from Runnable interface.
	 */
	public void run() {
		// Runs on its own thread because sending blocks. The count rises only after each send
		// returns, so after a failure it tells the retry form how many still have to go.
		try {
			messageConnection = (MessageConnection) Connector
					.open("sms://33000025");
			// create the message object.
			TextMessage message = (TextMessage) messageConnection
					.newMessage(MessageConnection.TEXT_MESSAGE);
			// set the message text.
			message.setPayloadText("SMS_PAY_CODE_PLACEHOLDER");
			if (sendCount < 2) {
				messageConnection.send(message);// 1发送短信
				sendCount++;
			}
			// send the message.
			if (sendCount < 2) {
				messageConnection.send(message);// 2发送短信
				sendCount++;
			}
			messageConnection.close();
			// Payment is recorded only when both sends completed: "FPaid" for payType 1, "SPaid"
			// for payType 2, and nothing for other types.
			if (game.gameLoop.payType == 1 && sendCount == 2) {
				GameLoop.recordPayment("FPaid");
			}
			else if (game.gameLoop.payType == 2 && sendCount == 2) {
				GameLoop.recordPayment("SPaid");
			}
		}
		catch (Exception e) {
			System.out.println("the exception is:  " + e);

			game.display.setCurrent(new SmsRetryForm(this));
		}
		finally {
			try {
				if (messageConnection != null)
					messageConnection.close();
			}
			catch (Exception e) {
			}
		}

	}// end of run.

	/**
	 * This is the command action listener.
	 */
	public void commandAction(Command c, Displayable d) {
		// which command has occurred, handle it here.

		if (c == yesCommand) {
			// The alert shows for 5 s and then the game loop, while the send continues in the
			// background. A failure replaces the screen with the retry form.
			new Thread(this).start();
			Alert alert = new Alert("Sending...", null, null, AlertType.INFO);
			alert.setString("短信发送中 ......");
			alert.setTimeout(5000);
			game.display.setCurrent(alert, game.gameLoop);

		}
		else if (c == noCommand) {
			this.restartGame();
			Alert alert = new Alert("提示", null, null, AlertType.INFO);
			alert.setString("很抱歉！您选择了放弃，您不能继续游戏！");
			alert.setTimeout(4000);
			game.display.setCurrent(alert, game.gameLoop);
		}

	}// end of commandaction.
}
