package javax.wireless.messaging;

/**
 * Stand-in for JSR-120 (Wireless Messaging API) javax.wireless.messaging.Message, which
 * MicroEmulator does not ship: a message with a destination address.
 */
public interface Message {

	String getAddress();

	void setAddress(String address);
}
