package javax.wireless.messaging;

/**
 * Stand-in for JSR-120 (Wireless Messaging API) javax.wireless.messaging.TextMessage: a message
 * whose payload is text.
 */
public interface TextMessage extends Message {

	String getPayloadText();

	void setPayloadText(String text);
}
