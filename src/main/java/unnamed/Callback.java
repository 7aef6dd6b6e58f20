/*
 * Two-method contract: handle takes a FeedStream, reset takes no arguments.
 */
package unnamed;

public interface Callback {
	public void handle(FeedStream stream);
	public void reset();
}
