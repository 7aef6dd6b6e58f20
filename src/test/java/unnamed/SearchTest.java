package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import com.obrora.app.WidgetController;

/**
 * The query typed into the search screen's field is put into {Search}, or the Home search
 * field's text into the Home Search tile's "#Search", and the results listed.
 */
public class SearchTest {

	/** Opens a template screen by name as the list route of Home does. */
	static TemplateScreen open(String name) throws Exception {
		return open(name, null);
	}

	/** Opens it with an item, as a button linked to it does (the button's name as the title). */
	static TemplateScreen open(String name, DataItem item) throws Exception {
		WidgetController app = Phone.app;
		if (app.getScreen(name) == null) {
			app.addListItem(name, WidgetController.playlistBaseUrl + "/res/templates/" + name + ".xml", item, new String[] {}, new String[] {}, null, 0xF83030, 1);
		}
		final TemplateScreen s = (TemplateScreen) app.getScreen(name);
		WidgetController.streamCache.update(s, null, null);
		app.showScreen(s, true);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current() == s && s.container.getFocusedChild() != null;
			}
		}, 20000);
		return s;
	}

	/** Presses the keys; 0 pauses longer than the multi-tap timeout, which ends a letter. */
	static void type(int[] keys) throws Exception {
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == 0) {
				Thread.sleep(700);
			} else {
				Phone.key(keys[i]);
			}
		}
	}

	@Test
	public void typedQueryGoesIntoTheLinkAndResultsAreListed() throws Exception {
		Phone.home();
		final TemplateScreen s = open("search");
		EditField field = (EditField) s.container.getFocusedChild();
		// a query longer than the field (2 3 4 5 6 7 8 9, four times), then multi-tap "cat" (2 2 2,
		// pause, 2, 8): each search empties the field, which shows what is typed next
		int[] keys = new int[32];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = 50 + i % 8;
		}
		type(keys);
		search(s, field, "adgjmptwadgjmptwadgjmptwadgjmptw");
		Phone.key(Phone.UP);
		type(new int[] { 50, 50, 50, 0, 50, 56 });
		assertEquals("cat", field.getText());
		assertTrue(inked(field) > 3);
		search(s, field, "cat");
		Phone.shot("target/test-run/search.png");
	}

	/** DOWN to the search button and FIRE: the query is sent, the results listed and the field emptied. */
	private static void search(final TemplateScreen s, EditField field, final String query) throws Exception {
		Phone.key(Phone.DOWN);
		assertTrue(s.container.getFocusedChild() instanceof IconButton);
		Phone.key(Phone.FIRE);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() throws Exception {
				return Phone.log("http").indexOf("videos?q=" + query + "&v=2") >= 0 && s.getListView().getCount() > 0;
			}
		}, 20000);
		assertEquals("", field.getText());
	}

	/** The pixels of the field's middle line that differ from its first: the text and caret drawn. */
	private static int inked(EditField f) {
		MainScreen s = (MainScreen) Phone.current();
		Image img = Image.createImage(s.getWidth(), s.getHeight());
		s.paint(img.getGraphics());
		int[] line = new int[f.getWidth()];
		img.getRGB(line, 0, f.getWidth(), f.getX(), f.getY() - s.container.scrollY + f.getHeight() / 2, f.getWidth(), 1);
		int n = 0;
		for (int i = 0; i < line.length; i++) {
			if (line[i] != line[0]) {
				n++;
			}
		}
		return n;
	}

	/** A search button without a link: SearchThread hands the field named "search" on, its text goes into the list's {Search}. */
	@Test
	public void linklessSearchButtonSendsTheTypedTextToTheListSource() throws Exception {
		Phone.home();
		final TemplateScreen s = open("BSearch", button("Find"));
		EditField field = (EditField) s.container.getFocusedChild();
		// multi-tap "sock": 7777 666 222 55
		type(new int[] { 55, 55, 55, 55, 54, 54, 54, 50, 50, 50, 53, 53 });
		assertEquals("sock", field.getText());
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() throws Exception {
				return Phone.log("http").indexOf("videos?q=sock&v=2&b=1") >= 0 && s.getListView().getCount() > 0;
			}
		}, 20000);
		Phone.shot("target/test-run/search-linkless.png");
	}

	/** A search field labelled "add": the data feed's entry matching the typed text is the address the list fetches. */
	@Test
	public void addFieldListsTheMatchingEntrysAddress() throws Exception {
		Phone.home();
		final TemplateScreen s = open("BSearchAdd", button("Find"));
		type(new int[] { 55, 55, 55, 55, 54, 54, 54, 50, 50, 50, 53, 53 });
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() throws Exception {
				return Phone.log("http").indexOf("videos?q=bsock&v=2") >= 0 && s.getListView().getCount() > 0;
			}
		}, 20000);
		Phone.settle();
		assertTrue(Phone.log("http").indexOf("q=bdog") < 0 && Phone.log("http").indexOf("q=bcat") < 0);
		Phone.shot("target/test-run/search-add-field.png");
	}

	private static DataItem button(String name) {
		FeedItem item = new FeedItem();
		item.setTitle(name);
		return item;
	}

	/** Home grid "search": HomePage puts the address into the search screen's list source, WorkerThread syncs it. */
	@Test
	public void homeSearchTileListsTheResultsOfTheTypedQuery() throws Exception {
		final HomePage home = Phone.home();
		Phone.settle();
		AddStreamTest.tap(home.container.findWidget("search"));
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.display() instanceof TextBox;
			}
		}, 5000);
		// a text longer than the field shows its end: what follows the spaces
		((TextBox) Phone.display()).setString("                                                                                home dogs");
		Phone.command("Ok");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current() == home;
			}
		}, 5000);
		assertTrue(inked((EditField) home.container.findWidget("search")) > 3);
		Phone.shot("target/test-run/home-search-field.png");
		AddStreamTest.tap(home.container.findWidget("Search"));
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() throws Exception {
				BaseScreen s = Phone.current();
				return s != null && s.getName().equals("search") && Phone.log("http").indexOf("%20home%20dogs&v=2") >= 0
						&& ((TemplateScreen) s).getListView().getCount() > 0;
			}
		}, 20000);
		Phone.shot("target/test-run/home-search.png");
		assertEquals("search", Phone.current().getName());
		Phone.home();
	}
}
