package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

import stubs.StubLog;

/**
 * Stand-in for the phone's SMS service (JSR-120 "sms" protocol). MicroEmulator's Connector opens a
 * scheme by loading org.microemu.cldc.&lt;scheme&gt;.Connection; this one sends nothing over the
 * air but records each sent message ("SMS &lt;address&gt; &lt;text&gt;") on System.out and in the
 * file named by the system property stubs.sms.log.
 */
public class Connection implements ConnectionImplementation, MessageConnection {

	private String url;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
			throws IOException {
		Connection c = new Connection();
		c.url = name;
		return c;
	}

	public Message newMessage(String type) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("only text messages: " + type);
		}
		Text m = new Text();
		m.address = url;
		return m;
	}

	public void send(Message message) throws IOException {
		if (message == null) {
			throw new NullPointerException();
		}
		String text = message instanceof TextMessage ? ((TextMessage) message).getPayloadText() : "";
		StubLog.append("stubs.sms.log", "SMS " + message.getAddress() + " " + text);
	}

	public void close() throws IOException {
	}

	/** The text message this connection makes. */
	static final class Text implements TextMessage {
		String address;
		String text;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
