package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for JSR-120 (Wireless Messaging API) javax.wireless.messaging.MessageConnection, the
 * connection Connector.open("sms://...") returns; MicroEmulator finds its implementation as
 * org.microemu.cldc.sms.Connection (also in stubs/).
 */
public interface MessageConnection extends Connection {

	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message message) throws IOException;
}
