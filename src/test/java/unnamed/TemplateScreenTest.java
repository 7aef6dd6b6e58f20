package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.obrora.app.WidgetController;

/** A named screen is fetched from the template server, then rebuilt from its RMS cache; no template gives the Oops box. */
public class TemplateScreenTest {

	private static final String URL = WidgetController.playlistBaseUrl + "/res/templates/FetchedPage.xml";

	@Test
	public void templateIsFetchedThenComesFromTheCache() throws Exception {
		Phone.home();
		TemplateScreen first = open("FetchedPage");
		assertEquals("Fetched page", first.container.findWidget("Page text").getText());
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() throws Exception {
				return count(Phone.log("http"), "FetchedPage.xml") == 1;
			}
		}, 5000);
		Phone.shot("target/test-run/template-fetched.png");

		// built again (as a login screen is on every visit): from RMS "FetchedPageWidgets", not fetched
		Phone.app.addListItem("FetchedPage", URL, null, new String[0], new String[0], null, 0xF83030, 1);
		final TemplateScreen again = (TemplateScreen) Phone.app.getListItems().lastElement();
		assertTrue(again != first);
		WidgetController.streamCache.load(again, null, null);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return again.container.findWidget("Page text") != null; // built on the cache's worker
			}
		}, 5000);
		assertEquals("Fetched page", again.container.findWidget("Page text").getText());
		assertEquals(1, count(Phone.log("http"), "FetchedPage.xml"));
		Phone.home();
	}

	@Test
	public void missingTemplateSaysOopsAndIsFetchedWhenOpenedAgain() throws Exception {
		File served = new File("target/test-www/media.example/m/playlist/res/templates/MissingPage.xml");
		served.delete();
		Phone.home();
		// a button opens the screen; the box says there is no template, Back closes it
		AddStreamTest.tap(open("FetchedPage").container.findWidget("Missing"));
		AddStreamTest.waitInfo("Oops! No template found for MissingPage.");
		Phone.shot("target/test-run/template-missing.png");
		Phone.key(Phone.SOFT_RIGHT);
		assertTrue(!(Phone.current() instanceof DetailScreen));

		// the template server has it now: the button opens the screen fetched
		Files.copy(new File("target/test-www/media.example/m/playlist/res/templates/FetchedPage.xml").toPath(), served.toPath());
		try {
			AddStreamTest.tap(open("FetchedPage").container.findWidget("Missing"));
			Phone.waitFor(new Phone.Cond() {
				public boolean ok() {
					return Phone.current().getName().equals("MissingPage") && ((TemplateScreen) Phone.current()).container.findWidget("Page text") != null;
				}
			}, 20000);
		} finally {
			served.delete();
		}
		Phone.home();
	}

	/** Opens the screen the way TemplateScreen's links do. */
	private static TemplateScreen open(final String name) throws Exception {
		final TemplateScreen s = TemplateScreen.getOrLoadTemplate(name);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current() == s && s.container.findWidget("Page text") != null;
			}
		}, 20000);
		return s;
	}

	private static int count(String text, String part) {
		int n = 0;
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
			n++;
		}
		return n;
	}
}
