/*
 * Offered after a payment SMS fails, this form lets the player retry the send or go back to the
 * payment form. Retry starts a thread that reads and increments sendCount on the parent form, not
 * a count of its own. Messages already sent in an earlier attempt are not sent again, and the
 * total stays at two. Once the count reaches two, the payment is recorded under a tag chosen by
 * the game's payType. Another failure shows a fresh retry form for the same parent.
 */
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
 * This class handles switching between forms and sending sms.
 */
public final class SmsRetryForm 
extends Form
implements CommandListener, Runnable {
	crazyShopping game = null;
	/**
	 * Keeps the send count and gives access to the game and its display.
	 */
	SmsPaymentForm parentForm = null;

	/**
	 * Declaring the command members.
	 */
	private Command retryCommand;
	private Command backCommand;

	/**
	 * Declaring the MessageConnection.
	 */
	MessageConnection messageConnection;

	/**
	 * The constructor initializes the Forms and Commands.
	 */
	public SmsRetryForm(SmsPaymentForm paymentForm) {
		super("");
		parentForm = paymentForm;
		this.append("发送短信失败，是否重试?");

		retryCommand = new Command("重试", Command.OK, 1);
		backCommand = new Command("返回", Command.BACK, 1);

		this.addCommand(retryCommand);
		this.addCommand(backCommand);

		this.setCommandListener(this);
	}// end of constructor

	/**
	 * This is the run method from Runnable interface.
	 */
	public void run() {
		try {
			messageConnection = (MessageConnection) Connector
					.open("sms://33000025");
			// create the message object.
			TextMessage message = (TextMessage) messageConnection
					.newMessage(MessageConnection.TEXT_MESSAGE);
			// set the message text.
			message.setPayloadText("SMS_PAY_CODE_PLACEHOLDER");
			// The two checks send only what is still missing. If an earlier attempt failed after
			// one send, sendCount is 1: the first block sends and raises it to 2, and the second
			// block is skipped.
			if (parentForm.sendCount < 2) {
				messageConnection.send(message);
				parentForm.sendCount++;
				System.out.println("the times33333 is: " + parentForm.sendCount);
			}
			if (parentForm.sendCount < 2) {
				messageConnection.send(message);
				parentForm.sendCount++;
				System.out.println("the times44444 is: " + parentForm.sendCount);
			}
			messageConnection.close();
			// payType 1 records "FPaid" and payType 2 records "SPaid". Any other type, or a count
			// below two, records nothing.
			if (parentForm.game.gameLoop.payType == 1 && parentForm.sendCount == 2) {
				GameLoop.recordPayment("FPaid");
			}
			else if (parentForm.game.gameLoop.payType == 2 && parentForm.sendCount == 2) {
				GameLoop.recordPayment("SPaid");
			}

		}
		catch (Exception e) {
			// The connection is closed again in finally; each close is wrapped so an error while
			// closing is ignored.
			try {
				if (messageConnection != null) {
					messageConnection.close();
				}
			}
			catch (Exception closeException) {
			}
			System.out.println("22222222222222");
			// Each failure builds a new retry form that shares the same parent, so retries can
			// repeat any number of times.
			parentForm.game.display.setCurrent(new SmsRetryForm(parentForm));
		}
		finally {
			try {
				if (messageConnection != null)
					messageConnection.close();
			}
			catch (Exception e) {
			}
		}

	}// new end of run.

	/**
	 * This is the command action listener.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == retryCommand) {
			// The send thread starts before the alert is shown. After 5 seconds the game loop
			// returns to the screen, even if sending is still going on, and a later failure
			// replaces the display with a retry form.
			new Thread(this).start();
			Alert alert = new Alert("Sending...", null, null, AlertType.INFO);
			alert.setString("短信发送中 ......");
			alert.setTimeout(5000);
			parentForm.game.display.setCurrent(alert, parentForm.game.gameLoop);
		}
		else if (c == this.backCommand) {
			// Going back shows the payment form; choosing Yes there sends again, continuing from
			// the shared count.
			parentForm.game.display.setCurrent(parentForm);
		}

	}// end of commandaction.
}
