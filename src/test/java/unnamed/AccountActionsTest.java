package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.obrora.app.WidgetController;

/** Login and logout, form submit, add to Home, wallpaper, retweet and reply. */
public class AccountActionsTest {

	@Test
	public void loginKeepsTheUserAndOpensTheScreenLogoutClearsIt() throws Exception {
		Phone.home();
		int sent = Phone.log("http").length();
		login();
		// the login request carries the typed user and password
		String http = Phone.log("http").substring(sent);
		String request = http.substring(http.indexOf("type=login&widget=Twitter&u=alice"));
		assertTrue(request.substring(0, request.indexOf('\n')).endsWith(" auth alice:pw"));
		assertEquals("pw", Preferences.get("Twitter_Password"));
		Phone.shot("target/test-run/login.png");

		ImageStore.saveImage("~F1", tile("Twitter"), javax.microedition.lcdui.Image.createImage(4, 4));
		HomePage home = (HomePage) Phone.app.getScreen("Home");
		home.refresh(); // as Add does: Home shows the tile
		assertTrue(home.container.findWidget("Twitter") != null);
		press((MainScreen) Phone.current(), "uninstall");
		waitFor("Home", null);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				for (int i = 0; i < Phone.app.getListItems().size(); i++) {
					if (((BaseScreen) Phone.app.getListItems().elementAt(i)).getName().equals("Twitter")) {
						return false;
					}
				}
				return true;
			}
		}, 20000);
		assertEquals("", Preferences.get("Twitter_Username"));
		assertEquals("", Preferences.get("Twitter_Password"));
		assertTrue(titles("~F1").indexOf("|Twitter|") < 0);
		assertEquals(null, home.container.findWidget("Twitter")); // its tile is gone at once
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; i < stores.length; i++) {
			assertTrue(!stores[i].equals("TwitterWidgets"));
		}
		// opened again, Twitter loads afresh (no screen of it is left) and asks to log in; the second login works
		assertEquals(null, Phone.app.getScreen("Twitter"));
		open("Twitter");
		waitFor("TwitterLogin", null);
		login();
	}

	@Test
	public void loginWithAnotherReplyShowsIt() throws Exception {
		Phone.home();
		open("Help");
		TemplateScreen s = open("HelpLogin");
		type(s, "{phonenumber}", "bob");
		press(s, "login");
		waitFor("Info", "Wrong password for this user.");
	}

	@Test
	public void profileFormIsSentAndItsValuesKept() throws Exception {
		Phone.home();
		TemplateScreen s = open("Profile", tile("Profile"));
		type(s, "{title}", "carol");
		type(s, "{location}", "paris");
		press(s, "Save");
		waitFor("Info", "Profile saved: success");
		assertTrue(Phone.log("http").indexOf("/profile?name=carol&city=paris&new=") >= 0);
		assertEquals("carol", Preferences.get("title"));
		assertEquals("paris", Preferences.get("location"));
		assertEquals("carol", Preferences.get("Profile_Username"));
		// loaded afresh (as after a restart), the fields show the stored values and send them again
		Phone.home();
		Phone.app.removeFromHistory("Profile");
		Phone.app.removeListItems("Profile");
		int sent = Phone.log("http").length();
		s = open("Profile", tile("Profile"));
		assertEquals("carol", widget(s, "{title}").getText());
		assertEquals("paris", widget(s, "{location}").getText());
		press(s, "Save");
		waitFor("Info", "Profile saved: success");
		assertTrue(Phone.log("http").indexOf("/profile?name=carol&city=paris&new=0", sent) >= 0);
		// the stored user goes as basic authentication, with no password in the address
		assertTrue(Phone.log("http").indexOf("/profile?name=carol&city=paris&new=0&q=carol 200 auth carol:", sent) >= 0);
	}

	@Test
	public void formWithXmlReplyListsTheReply() throws Exception {
		Phone.home();
		final TemplateScreen s = open("Poll");
		type(s, "{answer}", "yes");
		press(s, "Vote");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return s.getListView().getItems().size() == 1;
			}
		}, 20000);
		assertTrue(Phone.log("http").indexOf("/poll?a=yes&response=xml") >= 0);
		assertEquals("", widget(s, "{answer}").getText());
		Phone.shot("target/test-run/poll.png");
	}

	@Test
	public void formWithXmlReplyFillsTheChoiceListOrTheCarouselOfAScreenWithoutAList() throws Exception {
		Phone.home();
		final TemplateScreen s = open("ChoiceForm");
		final ChoiceWidget choices = (ChoiceWidget) s.container.findWidget("Choices");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return choices.getChoices().length == 3;
			}
		}, 20000);
		press(s, "Vote");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return choices.getChoices().length == 1 && !submitting();
			}
		}, 20000);
		assertEquals("Votes counted: yes", choices.getChoices()[0]);
		assertEquals(s, Phone.current()); // no "problem occured" box
		final TemplateScreen c = open("CarouselForm");
		final AudioItem carousel = (AudioItem) c.container.findWidget("Carousel");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return carousel.getCount() == 3;
			}
		}, 20000);
		press(c, "Vote");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return carousel.getCount() == 1 && !submitting();
			}
		}, 20000);
		assertEquals("Votes counted: yes", carousel.getChoice(0));
	}

	/** True while a form is being sent. */
	private static boolean submitting() {
		for (java.util.Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
			if (i.next() instanceof SubmitThread) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void subscribeStoresTheTileWithItsImageOnceAndShowsHome() throws Exception {
		HomePage home = Phone.home();
		FileItem list = home.getListView();
		Container c = home.container;
		// a far stream selected, the first tile row leaves it highlighted in the shorter list
		Phone.settle();
		ModelStore.saveModel("Streams", new DataItem("0", "C FAR", "Streams", "-", "-", null, "-"));
		ModelStore.saveModel("Streams", new DataItem("0", "C LAST", "Streams", "-", "-", null, "-"));
		home.syncItems();
		ManageTest.waitFor(list, "C LAST", true);
		home.setFocus(c);
		c.show(list.getName());
		while (list.getItemIndex() < list.getCount() - 2) {
			Phone.key(Phone.DOWN);
		}
		show("Add", "ESubscribed", "", TextPage.STYLE_BASIC);
		Phone.key(Phone.FIRE);
		waitFor("Home", null);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return (titles("~F1") + titles("~M1")).indexOf("|ESubscribed|") >= 0;
			}
		}, 20000);
		waitForTile(home, "ESubscribed", true);
		rowsShown(home, true);
		assertTrue(Phone.log("http").indexOf("i.ytimg.com/vi/sample0001/default.jpg") >= 0);

		TemplateScreen s = open("EAdd");
		FeedItem item = tile("EAdded");
		item.setUrl("http://i.ytimg.com/vi/sample0003/default.jpg");
		s.setItem(item);
		press(s, "Add to Home");
		waitFor("Home", null);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return (titles("~F1") + titles("~M1")).indexOf("|EAdded|") >= 0;
			}
		}, 20000);

		assertFalse(StartTest.loadingLabelShown(s.container)); // the add is over on the screen it started from

		// Home's grid shows both with their pictures; a tile opens the screen named by its title
		assertTrue(home.container.findWidget("ESubscribed").icon != null && home.container.findWidget("EAdded").icon != null);
		// an item stored twice, and one with a picture taller than a tile, leave no hole in the grid;
		// each tile holds its picture and label, and the list lies below them in the visible area
		ImageStore.saveImage("~M1", tile("ESubscribed"), javax.microedition.lcdui.Image.createImage(4, 4));
		ImageStore.saveImage("~M1", tile("ETall"), javax.microedition.lcdui.Image.createImage(40, 80));
		home.refresh();
		Widget field = c.findWidget("search");
		int tiles = 0, last = 0;
		for (int i = 0; i < c.getCount(); i++) {
			Widget t = c.getChild(i);
			if (t instanceof GridItem && t.getY() > field.getY()) {
				tiles++;
				last = Math.max(last, (t.getY() - field.getY() - field.getHeight() - 2) / t.getHeight() * 3 + t.getX() * 3 / home.getWidth());
				assertTrue(t.getHeight() >= (t.icon == null ? 0 : t.icon.getHeight()) + t.font.getHeight() + 6);
				assertTrue(t.getY() + t.getHeight() <= list.getY());
			}
		}
		assertEquals(tiles - 1, last);
		assertTrue(list.getY() + list.getHeight() <= Math.min(c.getY() + c.getHeight(), c.scrollLimit));
		Phone.shot("target/test-run/home-tiles.png");
		home.setFocus(home.container);
		home.container.show("EAdded");
		Phone.key(Phone.FIRE);
		waitFor("EAdded", null);
		s = open("EAdd");
		s.setItem(item);
		press(s, "Add to Home");
		waitFor("Info", "EAdded has already been subscribed to.");

		// adds up to four tile rows keep the far row highlighted in the list, which keeps two rows;
		// the container scrolls to what has the focus. At two tile rows a logout (EAdded, added again
		// after) and the Remove of the last row leave the new last row lit below the one before it
		for (int i = 0; i < 8; i++) {
			String title = i == 2 ? "EAdded" : "Tile " + i;
			s = open("EAdd");
			s.setItem(item = tile(title));
			item.setUrl("http://i.ytimg.com/vi/sample0003/default.jpg");
			press(s, "Add to Home");
			waitForTile(home, title, true);
			rowsShown(home, true);
			if (i == 1) {
				logout(home);
				remove(home, "C LAST");
			}
		}
		// UP reaches each tile up to Add and DOWN the list again, each shown with the rows drawn;
		// FIRE opens the highlighted row, and its Remove leaves the selection shown
		for (int i = 0; i < 30 && c.getFocusedChild() != c.findWidget("Add"); i++) {
			Phone.key(Phone.UP);
			shown(c, c.getFocusedChild());
			rowsShown(home, false);
		}
		assertEquals(c.findWidget("Add"), c.getFocusedChild());
		for (int i = 0; i < 30 && c.getFocusedChild() != list; i++) {
			Phone.key(Phone.DOWN);
			shown(c, c.getFocusedChild());
		}
		rowsShown(home, true);
		remove(home, "C FAR");
		logout(home);
	}

	/** FIRE on the stream's row opens its Playlist, whose Remove takes it off Home's list. */
	private static void remove(HomePage home, String title) throws Exception {
		ManageTest.select(home.getListView(), title, "Playlist");
		assertEquals(title, ((TemplateScreen) Phone.current()).getItem().getTitle());
		Container p = ((TemplateScreen) Phone.current()).container;
		for (int i = 0; i < 10 && p.getFocusedChild() != p.findWidget("Remove"); i++) {
			Phone.key(Phone.DOWN);
		}
		Phone.key(Phone.FIRE);
		ManageTest.waitFor(home.getListView(), title, false);
		rowsShown(home, true);
	}

	/** A logout from the focused tile gives the focus back where a start puts it: the list. */
	private static void logout(HomePage home) throws Exception {
		home.container.show("EAdded");
		Phone.key(Phone.FIRE);
		Phone.waitFor(new Phone.Cond() { // loaded afresh after an earlier logout
			public boolean ok() {
				return Phone.current().getName().equals("EAdded") && ((MainScreen) Phone.current()).container.findWidget("uninstall") != null;
			}
		}, 20000);
		press((MainScreen) Phone.current(), "uninstall");
		waitForTile(home, "EAdded", false);
		rowsShown(home, true);
	}

	private static void waitForTile(final HomePage home, final String title, final boolean shown) throws Exception {
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current() == home && (home.container.findWidget(title) != null) == shown;
			}
		}, 20000);
	}

	/**
	 * Paints Home: the rows drawn lie inside the list and the container's visible area; the
	 * selected row among them, when asked, with its highlight and as many rows as the list holds.
	 */
	private static void rowsShown(HomePage home, boolean selected) {
		java.util.Vector rows = home.getListView().getRows();
		for (int i = 0; i < rows.size(); i++) {
			((Widget) rows.elementAt(i)).setPosition(0, -999);
		}
		javax.microedition.lcdui.Image shot = javax.microedition.lcdui.Image.createImage(home.getWidth(), home.getHeight());
		home.paint(shot.getGraphics());
		Widget list = home.getListView(), row = (Widget) rows.elementAt(home.getListView().getItemIndex());
		int drawn = 0;
		for (int i = 0; i < rows.size(); i++) {
			Widget r = (Widget) rows.elementAt(i);
			if (r.getY() != -999 || selected && r == row) {
				assertTrue(r.getY() >= list.getY() && r.getY() + r.getHeight() <= list.getY() + list.getHeight());
				shown(home.container, r);
				drawn++;
			}
		}
		if (selected) {
			assertEquals(Math.min(rows.size(), list.getHeight() / row.getHeight()), drawn);
			int[] pixel = new int[1];
			shot.getRGB(pixel, 0, 1, 1, row.getY() - home.container.scrollY + 1, 1, 1);
			assertEquals(0x404040, pixel[0] & 0xFFFFFF);
		}
		// nothing of the container (the search field scrolled to its top) is drawn above it
		Container c = home.container;
		shot = javax.microedition.lcdui.Image.createImage(c.getWidth(), c.getY());
		c.paint(shot.getGraphics());
		int[] above = new int[c.getWidth() * c.getY()];
		shot.getRGB(above, 0, c.getWidth(), 0, 0, c.getWidth(), c.getY());
		for (int i = 0; i < above.length; i++) {
			assertEquals(0xFFFFFF, above[i] & 0xFFFFFF);
		}
	}

	/** The widget lies in the container's visible area, as scrolled. */
	private static void shown(Container c, Widget w) {
		assertTrue(w.getY() - c.scrollY >= c.getY() && w.getY() + w.getHeight() - c.scrollY <= c.scrollLimit);
	}

	@Test
	public void wallpaperIsStoredAndShownBehindHome() throws Exception {
		Phone.home();
		final Object before = WidgetController.wallpaper; // another test may have set one already
		show("EPlaylist", "Clip", "http://i.ytimg.com/vi/sample0002/default.jpg", TextPage.STYLE_PLAYLIST);
		Phone.key(Phone.SOFT_LEFT);
		Phone.key(Phone.FIRE);
		waitFor("Home", null);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return WidgetController.wallpaper != null && WidgetController.wallpaper != before;
			}
		}, 20000);
		// what the next start reads back: record 0 of "wallpaper"
		Hashtable stored = ImageStore.loadImages("wallpaper");
		assertEquals(1, stored.size());
		assertEquals(WidgetController.wallpaper.getWidth(), ((DataItem) stored.get(new Integer(0))).getImage().getWidth());
		Phone.shot("target/test-run/wallpaper.png");
	}

	@Test
	public void wallpaperButtonSetsTheSelectedSlide() throws Exception {
		Phone.home();
		final TemplateScreen s = open("WallD");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return s.getSlideList() != null && s.getSlideList().getCount() > 0;
			}
		}, 20000);
		press(s, "Set wallpaper");
		waitFor("Home", null);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return WidgetController.wallpaper != null && WidgetController.wallpaper.getWidth() == 24;
			}
		}, 20000);
		assertEquals(24, ((DataItem) ImageStore.loadImages("wallpaper").get(new Integer(0))).getImage().getWidth());
		Phone.shot("target/test-run/wallpaper-button.png");
	}

	@Test
	public void retweetAndReplyPostWithTheStoredCredentials() throws Exception {
		Phone.home();
		login();
		show("Twitter", "A tweet", "", 0);
		Phone.key(Phone.SOFT_LEFT);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		waitFor("Info", "Retweeted successfully!");
		assertTrue(Phone.log("http").indexOf("id=e20&category=retweet&response=xml&q=alice 200 auth alice:pw") >= 0);
		assertEquals(1, ((TemplateScreen) Phone.app.getScreen("Twitter")).getListView().getItems().size());

		reply("hi there");
		waitFor("Info", "Retweeted successfully!");
		assertTrue(Phone.log("http").indexOf("category=reply&text=hi%20there&response=xml&q=alice 200 auth alice:pw") >= 0);

		// a reply of two lines is refused by the connection: the failure is shown and the page is not left busy
		reply("hi\nthere");
		waitFor("Info", null);
		assertTrue(shown().indexOf("|Sorry. Could not retweet: ") >= 0);
		assertFalse(Phone.app.getScreen("TextPage").busy);
	}

	/** Sends the text from the reply box of a tweet's detail page. */
	private static void reply(String text) throws Exception {
		show("Twitter", "A tweet", "", 0);
		Phone.key(Phone.SOFT_LEFT);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.display() instanceof TextBox;
			}
		}, 20000);
		((TextBox) Phone.display()).setString(text);
		Phone.command("Ok");
	}

	private static void login() throws Exception {
		final TemplateScreen s = open("TwitterLogin");
		type(s, "{phonenumber}", "alice");
		type(s, "{password}", "pw");
		final int sent = Phone.log("http").length();
		press(s, "login");
		// the button shows Twitter at once; LoginThread shows it again when the reply has come
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() throws Exception {
				return Phone.log("http").indexOf("type=login&widget=Twitter&u=alice", sent) >= 0 && !s.busy
						&& Preferences.get("Twitter_Username").equals("alice") && Phone.current().getName().equals("Twitter");
			}
		}, 20000);
		Phone.settle();
	}

	/** Opens a template screen by name, as Home does for its tiles. */
	private static TemplateScreen open(String name) throws Exception {
		return open(name, null);
	}

	/**
	 * Opens a template screen by name with an item, as a button linked to it does: shown before its
	 * load is queued, so what the load shows (Twitter's login form) comes on top of it.
	 */
	private static TemplateScreen open(String name, DataItem item) throws Exception {
		BaseScreen s = Phone.app.getScreen(name);
		if (s == null) {
			Phone.app.addListItem(name, WidgetController.playlistBaseUrl + "/res/templates/" + name + ".xml", item, new String[0], new String[0], null, 0xF83030, 1);
			s = Phone.app.getScreen(name);
		}
		((TemplateScreen) s).setItem(item);
		Phone.app.showScreen(s, true);
		WidgetController.streamCache.update(s, null, null);
		WidgetController.thumbCache.update(s, "9", null);
		Phone.settle();
		return (TemplateScreen) s;
	}

	/** Shows an item of the screen named from on the detail page, as a list selection does. */
	private static void show(String from, String title, String image, int style) throws Exception {
		final TextPage p = (TextPage) Phone.app.getScreen("TextPage");
		p.removeWidget(p.optionsGroup);
		p.setContent("e20", from, title, "Text", "http://twitter.example/t1", image.length() > 0 ? image : "http://i.ytimg.com/vi/sample0001/default.jpg", null, 0xE0E0E0, 0x202020, 0xCE3030, 0xF0F0F0, style);
		Phone.app.showScreen(p, true);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.menuBuilt() && p.contains(p.optionsGroup);
			}
		}, 20000);
	}

	private static Widget widget(BaseScreen s, String name) {
		for (int i = 0; i < s.widgets.size(); i++) {
			if (name.equals(((Widget) s.widgets.elementAt(i)).getName())) {
				return (Widget) s.widgets.elementAt(i);
			}
		}
		throw new AssertionError("no widget " + name + " on " + s.getName());
	}

	/** A letter key on the field opens the native editor, where the text is entered. */
	private static void type(final MainScreen s, String field, String text) throws Exception {
		focus(s, field);
		Phone.key(text.charAt(0));
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.display() == s.textBox;
			}
		}, 20000);
		s.textBox.setString(text);
		Phone.command("Ok");
	}

	private static void press(MainScreen s, String button) {
		focus(s, button);
		Phone.key(Phone.FIRE);
	}

	/** The keys go to the template's container, which passes them to its focused child. */
	private static void focus(MainScreen s, String name) {
		widget(s, name);
		s.setFocus(s.container);
		s.container.show(name);
	}

	private static FeedItem tile(String title) {
		FeedItem f = new FeedItem();
		f.setTitle(title);
		return f;
	}

	/** "|title|title|" of the records in an image store. */
	private static String titles(String store) {
		StringBuffer b = new StringBuffer("|");
		for (Enumeration e = ImageStore.loadImages(store).elements(); e.hasMoreElements();) {
			b.append(((DataItem) e.nextElement()).getTitle()).append('|');
		}
		return b.toString();
	}

	/** Waits until the screen named name shows (with the text, when given). */
	private static void waitFor(final String name, final String text) throws Exception {
		try {
			Phone.waitFor(new Phone.Cond() {
				public boolean ok() {
					return Phone.current().getName().equals(name) && (text == null || shown().indexOf("|" + text + "|") >= 0);
				}
			}, 20000);
		} catch (AssertionError e) {
			throw new AssertionError("wanted " + name + " " + text + ", shown " + Phone.current().getName() + shown());
		}
	}

	private static String shown() {
		StringBuffer b = new StringBuffer("|");
		for (int i = 0; i < Phone.current().children.size(); i++) {
			b.append(((Widget) Phone.current().children.elementAt(i)).getText()).append('|');
		}
		return b.toString();
	}

	/** With a list after the slides, the wallpaper button still sets the selected slide's image. */
	@Test
	public void wallpaperButtonTakesTheSlideBeforeAList() throws Exception {
		Phone.home();
		final TemplateScreen s = open("WallWithList");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return s.getSlideList() != null && s.getSlideList().getCount() > 0 && s.getListView() != null && s.getListView().getCount() > 0;
			}
		}, 20000);
		press(s, "Set wallpaper");
		waitFor("Home", null);
		assertTrue(WidgetController.wallpaper != null && WidgetController.wallpaper.getWidth() == 24);
	}
}
