/*
 * Sends one text message in the background. send checks the number, stores destination and message
 * in fields, then starts a thread whose run opens an sms connection on port 0, sends, and reports
 * success or failure through the controller's showInfo.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import com.obrora.app.WidgetController;

public final class SmsSender implements Runnable {		
	private WidgetController display;
	
	private String port;
	private String destination;
	private String message;
	
	public SmsSender(WidgetController display) {
		this.display = display;

		port = "0";
		destination = null;
		message = null;
	}

	public final void send(String destination, String message) {
		boolean validNumber = false;
		
		// A valid number is an optional leading '+' followed by digits only, so "+4912345" passes
		// while "12-34" or an empty string fails.
		char[] chars = destination.toCharArray();
		if (chars.length != 0) {
			int i = 0;
			if (chars[0] == '+') i++;
			validNumber = true;
			for (; i < chars.length; i++) {
				validNumber = Character.isDigit(chars[i]);
				if (!validNumber) {
					break;
				}
			}
		}

		if (!validNumber) {
			throw sneakyThrow(new Exception("Invalid phone number"));
		} else {
			// Stored with the scheme so run can append the port and the success message can strip
			// the scheme again.
			this.destination = "sms://" + destination;
		}

		this.message = message;
		(new Thread(this)).start();
	}

	public final void run() {
		String address = this.destination + ":" + this.port;

		MessageConnection messageConnection = null;
		
		try {
			messageConnection = (MessageConnection) Connector.open(address);
			TextMessage textMessage = (TextMessage) messageConnection.newMessage(MessageConnection.TEXT_MESSAGE);
			textMessage.setAddress(address);
			textMessage.setPayloadText(this.message);
			messageConnection.send(textMessage);
			display.showInfo("SMS sent to " + StringUtil.replace(destination, "sms://", "") + ".");
		} catch (Throwable t) {
			display.showInfo("Sorry. Could not send message. (" + t.getMessage() + ")");
			System.out.print(t.toString());
		}

		if (messageConnection != null) {
			try {
				messageConnection.close();
			}
			catch (IOException ioE) {
				System.out.println("Closing connection caught: ");
			}
		}
	}

	// Throws a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes this cast unchecked, so the original checked exception is thrown; the
		// RuntimeException return type only lets callers write throw before the call.
		throw (T) thrown;
	}
}
