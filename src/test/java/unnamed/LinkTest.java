/*
 * Checks that a vendor page's link and Call buttons reach the device as platform requests. A
 * listener added when the class loads stores each request URL in a shared vector, and waitRequest
 * polls that vector and consumes the match.
 */
package unnamed;

import java.util.Vector;

import org.junit.Test;

import com.obrora.app.WidgetController;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Links and calls go to the device through platformRequest. */
public class LinkTest {

	private static final String PREFIX = "MIDlet requests that the device handle the following URL: ";
	/** The URLs the MIDlet asked the device to handle (Headless reports each as an info message). */
	static final Vector requests = new Vector();

	static {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				if (text != null && text.startsWith(PREFIX)) {
					// Only the text after the prefix is kept, so requests holds bare URLs such as
					// "tel:5550100".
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
		// Removing the entry means a later wait for the same URL needs a new request.
		requests.removeElement(url);
	}

	@Test
	public void linkOpensInTheBrowserAndCallDialsTheItemsNumber() throws Exception {
		Phone.home();
		DataItem item = new DataItem("0", "Vendor shop", "", "5550100", "", null, "");
		Phone.app.addListItem("VendorPage", WidgetController.playlistBaseUrl + "/res/templates/VendorPage.xml", item, new String[0], new String[0], null, 0xF83030, 1);
		final BaseScreen page = Phone.app.getScreen("VendorPage");
		WidgetController.streamCache.load(page, null, null);
		Phone.app.showScreen(page, true);
		Phone.settle(); // the template is built on the cache's worker
		Phone.shot("target/test-run/vendor-page.png");

		AddStreamTest.tap(((TemplateScreen) page).container.findWidget("Vendor link"));
		// The link's address arrives wrapped in the longer address shown here, not as the plain
		// shop URL.
		waitRequest("http://www.google.com/gwt/x?u=http://vendor.example/shop");

		AddStreamTest.tap(((TemplateScreen) page).container.findWidget("Call"));
		waitRequest("tel:5550100");
		Phone.home();
	}
}
