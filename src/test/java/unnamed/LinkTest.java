package unnamed;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** J21: links and calls go to the device through platformRequest. */
public class LinkTest {

	private static final String PREFIX = "MIDlet requests that the device handle the following URL: ";
	/** The URLs the MIDlet asked the device to handle (Headless reports each as an info message). */
	static final Vector requests = new Vector();

	static {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				if (text != null && text.startsWith(PREFIX)) {
					requests.addElement(text.substring(PREFIX.length()));
				}
			}
		});
	}

	static void waitRequest(final String url) throws Exception {
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return requests.contains(url);
			}
		}, 5000);
		requests.removeElement(url);
	}

	@Test
	public void placeholder() throws Exception {
	}
}
