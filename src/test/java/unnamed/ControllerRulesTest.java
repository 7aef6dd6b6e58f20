/*
 * Checks the WidgetController screen history, TemplateScreen placeholder expansion, the phone
 * number check in SmsSender, and a data source parameter filled from a stored preference, all
 * against the live app. The history test removes the screens it adds, the placeholder test puts
 * the static current query back in finally, and three of the four tests end on Home.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.obrora.app.WidgetController;

/** The rules the navigation, data source and SMS jobs rest on: screen history, placeholders, number check. */
public class ControllerRulesTest {

	/**
	 * Builds a TemplateScreen whose template URL is made from its name. The remaining arguments
	 * are fixed values.
	 */
	private static TemplateScreen screen(String name, DataItem item) {
		WidgetController app = Phone.app;
		return new TemplateScreen(app, name, "http://media.example/m/playlist//res/templates/" + name + ".xml", item,
				new String[0], new String[0], 16265264, 1, app);
	}

	@Test
	public void historyGoesBackLooksUpByNameAndRemoves() throws Exception {
		Phone.home();
		WidgetController app = Phone.app;
		TemplateScreen a = screen("F_HistA", new DataItem()), b = screen("F_HistB", new DataItem());
		// Earlier tests may leave entries in the history, so sizes are counted from this baseline.
		int n = app.getHistory().size();
		app.showScreen(a, true);
		app.navigateTo("F_HistA");
		app.pushHistory(b);
		// showScreen, navigateTo and pushHistory each add one entry, giving n + 3, and a is in the
		// history twice.
		assertEquals(n + 3, app.getHistory().size());
		assertSame(b, app.getScreen("F_HistB"));

		// "back" drops b and shows the entry before it, which is a. That leaves n + 2 entries and
		// no screen named F_HistB.
		app.navigateTo("back");
		assertSame(a, Phone.current());
		assertEquals(n + 2, app.getHistory().size());
		assertNull(app.getScreen("F_HistB"));

		app.removeFromHistory("F_HistA"); // both entries of a go
		assertNull(app.getScreen("F_HistA"));

		// addListItem registers the screen under its name, and removeListItems takes it away
		// again.
		app.addListItem("F_Listed", "http://media.example/m/playlist//res/templates/F_Listed.xml", new DataItem(), new String[0],
				new String[0], null, 16265264, 1);
		assertEquals("F_Listed", app.getScreen("F_Listed").getName());
		app.removeListItems("F_Listed");
		assertNull(app.getScreen("F_Listed"));
		Phone.home();
	}

	@Test
	public void placeholdersTakeTheQueryItemUserAndScreenValues() throws Exception {
		Phone.home();
		TemplateScreen s = screen("F_Expand", new DataItem("0", "Big cats", "d", "http://f.example/l", "-", null, "-"));
		Preferences.put("F_Expand_Username", "bob");
		Preferences.put("F_Expand_Password", "pw");
		// currentQuery is static and shared by every screen, so it is saved here and restored in
		// finally.
		String query = WidgetController.currentQuery;
		WidgetController.currentQuery = "Pets";
		try {
			// {Search} takes the argument "lion", {Username} the stored F_Expand_Username, {Name}
			// the screen name, {Title} and {Link} come from the item, {Category} from
			// currentQuery, {Width} the screen width, {Sync} the settings count and {Version} the
			// app version.
			assertEquals("http://f.example/?q=lion&u=bob&n=F_Expand&t=Big cats&l=http://f.example/l&c=Pets&w=" + s.getWidth()
					+ "&s=" + WidgetController.loadSettings().count + "&v=" + WidgetController.getAppVersion(),
					s.expandPlaceholders("http://f.example/?q={Search}&u={Username}&n={Name}&t={Title}&l={Link}&c={Category}"
							+ "&w={Width}&s={Sync}&v={Version}", "lion"));
		} finally {
			WidgetController.currentQuery = query;
		}
	}

	@Test
	public void smsGoesOnlyToANumber() throws Exception {
		Phone.home();
		SmsSender sender = new SmsSender(Phone.app);
		// Both entries must throw with the message "Invalid phone number". fail throws an
		// AssertionError, which is not an Exception, so the catch cannot swallow it.
		String[] bad = { "", "555-12" };
		for (int i = 0; i < bad.length; i++) {
			try {
				sender.send(bad[i], "F bad");
				fail(bad[i]);
			} catch (Exception e) {
				assertEquals("Invalid phone number", e.getMessage());
			}
		}
		sender.send("+15550001", "F sms check");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() throws Exception {
				return Phone.log("sms").indexOf("+15550001:0 F sms check") >= 0 && Phone.current() instanceof DetailScreen;
			}
		}, 10000);
		// Neither rejected message reached the sms log.
		assertTrue(Phone.log("sms").indexOf("F bad") < 0);
		Phone.home();
	}

	/** A data source parameter named after a stored preference is sent with the stored value. */
	@Test
	public void storedPreferenceFillsItsDataSourceParameter() throws Exception {
		Phone.home();
		// The http log must show the request with homecity=Paris placed between the template's
		// other parameters.
		Preferences.put("homecity", "Paris");
		SearchTest.open("PrefParam");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() throws Exception {
				return Phone.log("http").indexOf("rss.xml?v=2&homecity=Paris&n=3 ") >= 0;
			}
		}, 20000);
		Phone.home();
	}
}
